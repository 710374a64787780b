package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the cocos2d-x engine's activity, which is not in this source. runOnGLThread queues
 * the runnable on one thread of its own, named "GLThread", standing for the engine's GL thread.
 */
public class Cocos2dxActivity extends Activity {
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * cocos2d-x queues this on its GLSurfaceView's render thread, not on a plain executor.
     */
    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }
}
