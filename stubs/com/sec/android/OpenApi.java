package com.sec.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for OpenApi, an outside library not in this source: init only logs that it started.
 */
public class OpenApi {

    public static void init(Context context) {
        Log.i("OpenApi", "started for " + context.getPackageName());
    }
}
