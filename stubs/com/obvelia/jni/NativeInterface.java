package com.obvelia.jni;

import android.util.Log;

/**
 * Stand-in for the game's native side (cocos2d-x C++ code, not in this source): it logs what it
 * receives and on which thread.
 */
public class NativeInterface {

    public static void javaResult(int pageId, int orderId, int callId, int result) {
        Log.i("NativeInterface", "javaResult(" + pageId + ", " + orderId + ", " + callId + ", " + result
                + ") on " + Thread.currentThread().getName());
    }
}
