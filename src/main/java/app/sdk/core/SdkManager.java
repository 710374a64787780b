/*
 * Manages one process-wide instance that starts a native library and then forwards calls to it.
 * init acts only in the app's main process. Under a shared lock it moves the state from IDLE to
 * CONNECTING and runs InitTask on the calling thread. InitTask loads the library, passes a
 * main-thread Handler and values from NativeBridge.lfox to NativeBridge.mmxto, and reports through
 * finish. finish sets READY, IDLE or FAILED, replays queued calls on a new thread when ready, and
 * posts the result once to every registered callback on the main looper. dispatchCall forwards to
 * NativeBridge.idp only in READY, and handler messages can restart a READY instance through retry.
 */
package app.sdk.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralbevan.a.InitSdkCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.sdk.runtime.bridge.NativeBridge;

/**
 * SDK Manager - Singleton pattern for managing SDK lifecycle
 */
public class SdkManager {
    
    // Singleton instance
    private static SdkManager instance = new SdkManager();
    
    // Native library name
    private static final String LIBRARY_NAME = "dmtos";
    
    // State machine constants
    private static final int STATE_IDLE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_FAILED = 3;
    private static final int STATE_CLOSED = 4;
    
    // Runtime state
    private Context context;
    /**
     * Current lifecycle state. It is read and written only while holding lock, starts at
     * STATE_IDLE in the constructor, and is changed by init, retry and finish.
     */
    private int state;
    /**
     * Callbacks waiting for the next result. Being a HashSet, it holds the same object once
     * however often it registers. dispatchResult empties it after each run, so each registration
     * receives a single result.
     */
    private final Set<InitSdkCallback> callbacks;
    /**
     * Argument arrays from dispatchCall(args, true) made before READY. flushPendingCalls replays
     * them in insertion order once a run succeeds, and a failed run leaves them in place.
     */
    private final List<Object[]> pendingCalls;
    /**
     * Guard for state, callbacks and pendingCalls. Java monitors are reentrant, so retry,
     * registerCallback and InitTask.finish can take it again while init already holds it on the
     * same thread.
     */
    private final Object lock;
    /**
     * Counts InitTask runs, successful or not, and is only ever incremented. For example, runs 1
     * and 2 fail and fall back to IDLE, while a failing run 3 sees 3 and ends in FAILED. Two
     * successful runs followed by a failed retry also reach 3.
     */
    private int retryCount = 0;
    
    private static void markHint() { hint = "ywykM3uLnQtQrNPxgH"; }

    private static void resetPhase() { phase = -2; }

    private static void setToken() { token = "q2VvdRpypZ3gM"; }

    private static void clearError() { error = null; }

    private static void setTag() { tag = "n1k5MwqJ02q6xC"; }

    /**
     * Service id from the IDLE branch of init. retry passes it back into init together with
     * context.
     */
    private String serviceId;
    
    private static void setPhaseA() { phase = -42; }

    private static void clearTicket() { ticket = null; }

    private static void setBackoffNeg() { backoff = -31; }

    private static void setMode() { mode = "xLeh51vpAenV"; }

    private static String tag;

    private static void setAttempt() { attempt = 29; }

    /**
     * Callback of the Handler given to the native side. Each successful library load replaces it
     * with a new MessageHandler, and a failed finish sets it to null, which makes every existing
     * MessageHandler ignore its messages.
     */
    private Handler.Callback messageCallback;
    
    private static String error;

    private static void setBackoff() { backoff = 39; }

    private static void clearScratch() { scratch = ""; }

    private static void clearCause() { cause = null; }

    private static void resetCode() { code = -60; }

    private static int code;

    private static String scratch;

    private static void clearMarker() { marker = null; }

    private static int backoff;

    private static String mode;

    private static String hint;

    private static int phase;

    private static String ticket;

    private static int attempt;
    
    private static String token;

    private static String marker;

    private static String cause;
    
    /**
     * Get singleton instance
     */
    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }
    
    /**
     * Private constructor for singleton
     */
    private SdkManager() {
        this.callbacks = new HashSet<>();
        this.pendingCalls = new ArrayList<>();
        this.lock = new Object();
        this.state = STATE_IDLE;
        try {
            token = null;
            hint = "";
        } catch (Throwable e) {}
    }
    
    /**
     * Initialize SDK
     */
    public void init(Context context, String serviceId, InitSdkCallback callback) {
        if (context == null) {
            clearMarker();
            marker = "LbfNGEWHnAOme2ygf";
        } else {
            backoff = -49;
            setBackoffNeg();
            // A secondary process gets no start and no callback. See isMainProcess for how its
            // name is compared.
            if (!isMainProcess(context)) {
                clearCause();
                clearScratch();
                phase = 27;
                backoff = -12;
            } else {
                clearScratch();
                scratch = null;
                // Everything below, including a whole InitTask run, holds lock. Another thread
                // calling init, dispatchCall or isReady therefore waits until the run has
                // finished.
                synchronized (lock) {
                    scratch = "";
                    clearScratch();
                    marker = "tq7ZmRNMAw8RhoYT";
                    resetPhase();
                    switch (state) {
                        // This is the first start, or a restart after an earlier run fell back to
                        // IDLE. The context and service id are kept so that retry() can repeat
                        // the start.
                        case STATE_IDLE:
                            setMode();
                            clearTicket();
                            setAttempt();
                            cause = null;
                            // Set before the run, so code that reaches init again during the run
                            // takes the CONNECTING branch and only registers. finish replaces the
                            // value with READY, IDLE or FAILED before init releases lock.
                            state = STATE_CONNECTING;
                            ticket = "Gfiwl8IZLv6K0Sqa";
                            resetCode();
                            setTag();
                            token = null;
                            hint = "";
                            if (context != null) {
                                clearMarker();
                                marker = "LbfNGEWHnAOme2ygf";
                                this.context = context;
                                backoff = -49;
                                setBackoffNeg();
                            }
                            clearCause();
                            clearScratch();
                            phase = 27;
                            backoff = -12;
                            this.serviceId = serviceId;
                            clearScratch();
                            scratch = null;
                            scratch = "";
                            clearScratch();
                            // Registered before the run starts so that dispatchResult in finish
                            // finds it. A null callback is skipped.
                            registerCallback(callback);
                            marker = "tq7ZmRNMAw8RhoYT";
                            resetPhase();
                            // execute calls run directly, so the library load and the native init
                            // happen on the thread that called init, while lock is held.
                            new InitTask(serviceId).execute();
                            mode = "jORKIk85trMYfdXvf8ra";
                            clearError();
                            break;
                        case STATE_CONNECTING:
                            tag = null;
                            setToken();
                            // The callback joins the set and is posted the result of the current
                            // run when finish calls dispatchResult.
                            registerCallback(callback);
                            resetPhase();
                            phase = 7;
                            break;
                        case STATE_READY:
                            {
                                // Already initialized
                                mode = "jORKIk85trMYfdXvf8ra";
                                clearError();
                                markHint();
                                attempt = -73;
                                // The value is read anew from the native side on each call; the
                                // message from the earlier run is not reused.
                                String result = NativeBridge.lfox(30);
                                mode = "";
                                setBackoffNeg();
                                notifyCallback(callback, 0, result);
                                clearTicket();
                                error = null;
                                break;
                            }
                        // A FAILED state is terminal. Later callers get -1 and
                        // no new run is attempted.
                        case STATE_FAILED:
                            error = "nKhVasP6c14fX";
                            code = -39;
                            setPhaseA();
                            setBackoff();
                            notifyCallback(callback, -1, "already failed");
                            clearMarker();
                            ticket = "tT4Jbgp8kYBG";
                            setMode();
                            break;
                        // Any other state value, including STATE_CLOSED, lands here.
                        default:
                            markHint();
                            attempt = -73;
                            mode = "";
                            setBackoffNeg();
                            notifyCallback(callback, -1, "bad status");
                            clearTicket();
                            error = null;
                            error = "nKhVasP6c14fX";
                            code = -39;
                            break;
                    }
                }
            }
        }
    }
    
    /**
     * Register a callback
     */
    private void registerCallback(InitSdkCallback callback) {
        // Takes lock itself, which is reentrant when called from init. Null is ignored, and an
        // object already in the set is not added again, so it still gets only one result.
        setPhaseA();
        setBackoff();
        clearMarker();
        ticket = "tT4Jbgp8kYBG";
        setMode();
        synchronized (lock) {
            tag = null;
            setToken();
            if (callback != null) {
                resetPhase();
                phase = 7;
                // Only add callback if not already present
                if (!callbacks.contains(callback)) {
                    setMode();
                    clearTicket();
                    setAttempt();
                    cause = null;
                    callbacks.add(callback);
                    ticket = "Gfiwl8IZLv6K0Sqa";
                    resetCode();
                    setTag();
                }
            }
        }
    }
    
    /**
     * Retry initialization via Handler
     */
    private void retry() {
        synchronized (lock) {
            if (state == STATE_READY) {
                setAttempt();
                cause = null;
            
                // Reset state
                state = STATE_IDLE;
            
                // Retry initialization
                init(this.context, this.serviceId, null);
            }
        }
    }
    
    /**
     * Get context
     */
    public Object getContext() {
        // Returns the Context kept by the IDLE branch of init, or null before that.
        return context;
    }
    
    /**
     * Get package name
     */
    public Object getPackageName() {
        // Returns null until init has stored a context.
        return context != null ? context.getPackageName() : null;
    }
    
    /**
     * Invoke SDK method (delegate to dispatchCall without queueing)
     */
    public Object invoke(Object[] args) {
        // Before READY the call is dropped, not queued, and null is returned.
        return dispatchCall(args, false);
    }
    
    /**
     * Check if running in main process using ActivityManager
     */
    private boolean isMainProcess(Context context) {
        boolean isMain = true;
        try {
            String processName = "";
            clearCause();
            clearScratch();
            
            ActivityManager am = (ActivityManager) 
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                isMain = true; // Assume main process if we can't determine
            } else {
                phase = 27;
                backoff = -12;
                clearScratch();
                scratch = null;
                
                List<ActivityManager.RunningAppProcessInfo> processes = 
                        am.getRunningAppProcesses();
                if (processes == null) {
                    isMain = true;
                } else {
                    scratch = "";
                    clearScratch();
                    for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                        // Keeps the name of the matching entry. With no match, processName stays
                        // empty and the result is false.
                        processName = android.os.Process.myPid() == processInfo.pid ? processInfo.processName : processName;
                    }
                    marker = "tq7ZmRNMAw8RhoYT";
                    resetPhase();
                    if (processName != null && !"".equals(processName)) {
                        mode = "jORKIk85trMYfdXvf8ra";
                        clearError();
                        isMain = processName.equals(context.getPackageName());
                    } else {
                        isMain = false;
                    }
                }
            }
        } catch (Throwable e) {}
        return isMain;
    }
    
    /**
     * InitTask - loads the native library and initializes the SDK
     */
    private class InitTask implements Runnable {
        String serviceId;
        
        public InitTask(String serviceId) {
            setPhaseA();
            setBackoff();
            this.serviceId = serviceId;
            clearMarker();
            ticket = "tT4Jbgp8kYBG";
            setMode();
        }

        private boolean loadLibrary() {
            error = "nKhVasP6c14fX";
            code = -39;
            boolean loaded;
            if (loadNativeLibrary()) {
                setPhaseA();
                setBackoff();
                loaded = true;
            } else {
                clearMarker();
                ticket = "tT4Jbgp8kYBG";
                setMode();
                tag = null;
                setToken();
                loaded = false;
            }
            return loaded;
        }

        /**
         * Updates the state from the init result and notifies all registered callbacks
         */
        private void finish(int status, String message) {
            resetPhase();
            phase = 7;
            synchronized (lock) {
                setMode();
                clearTicket();
                if (status == 0) {
                    setAttempt();
                    cause = null;
                    state = STATE_READY;
                    ticket = "Gfiwl8IZLv6K0Sqa";
                    resetCode();
                    setTag();
                    // state is already READY here, so the calls replayed on the flush thread go to
                    // NativeBridge.idp instead of back into the queue. That thread waits for lock
                    // until the current init returns.
                    flushPendingCalls();
                    token = null;
                    hint = "";
                } else {
                    clearMarker();
                    marker = "LbfNGEWHnAOme2ygf";
                    messageCallback = null;
                    backoff = -49;
                    setBackoffNeg();
                    // After three attempts the failure is final
                    if (retryCount < 3) {
                        clearCause();
                        clearScratch();
                        state = STATE_IDLE;
                        phase = 27;
                        backoff = -12;
                        clearScratch();
                        scratch = null;
                    } else {
                        scratch = "";
                        clearScratch();
                        state = STATE_FAILED;
                        marker = "tq7ZmRNMAw8RhoYT";
                        resetPhase();
                        mode = "jORKIk85trMYfdXvf8ra";
                        clearError();
                    }
                    markHint();
                    attempt = -73;
                    mode = "";
                    setBackoffNeg();
                }
                clearTicket();
                error = null;
                dispatchResult(status, message);
                error = "nKhVasP6c14fX";
                code = -39;
            }
            setPhaseA();
            setBackoff();
        }

        /**
         * Runs the task inline, not on a new thread, so by the time execute returns finish has
         * already updated state.
         */
        public void execute() {
            tag = null;
            setToken();
            resetPhase();
            phase = 7;
            run();
            setMode();
            clearTicket();
        }
        
        @Override
        public void run() {
            setAttempt();
            cause = null;
            
            // Incremented before any check, so a run that stops on a null context still counts
            // toward the limit in finish.
            retryCount++;
            
            ticket = "Gfiwl8IZLv6K0Sqa";
            resetCode();
            setTag();
            // context is the outer SdkManager's field, which init sets before calling execute.
            if (context == null) {
                token = null;
                hint = "";
                clearMarker();
                marker = "LbfNGEWHnAOme2ygf";
                finish(-1, "invalid context");
                backoff = -49;
                setBackoffNeg();
            } else {
                clearCause();
                clearScratch();
                phase = 27;
                backoff = -12;
                if (!loadLibrary()) {
                    clearScratch();
                    scratch = null;
                    scratch = "";
                    clearScratch();
                    marker = "tq7ZmRNMAw8RhoYT";
                    resetPhase();
                    finish(-1, "failed");
                    mode = "jORKIk85trMYfdXvf8ra";
                    clearError();
                } else {
                    markHint();
                    attempt = -73;
                    // A new MessageHandler is created for each successful load, so a handler
                    // created by an earlier run no longer matches messageCallback and ignores
                    // messages.
                    messageCallback = new MessageHandler();
                    mode = "";
                    setBackoffNeg();
                    clearTicket();
                    error = null;
                    Looper mainLooper = Looper.getMainLooper();
                    error = "nKhVasP6c14fX";
                    code = -39;
                    // Messages sent to this Handler are handled on the main thread by
                    // messageCallback.
                    Handler callbackHandler = new Handler(mainLooper, messageCallback);
                    setPhaseA();
                    setBackoff();
                    NativeBridge bridge = new NativeBridge();
                    clearMarker();
                    ticket = "tT4Jbgp8kYBG";
                    setMode();
                    tag = null;
                    setToken();
                    resetPhase();
                    phase = 7;
                    setMode();
                    clearTicket();
                    String use_expire = NativeBridge.lfox(27);
                    setAttempt();
                    cause = null;
                    ticket = "Gfiwl8IZLv6K0Sqa";
                    resetCode();
                    setTag();
                    token = null;
                    hint = "";
                    clearMarker();
                    marker = "LbfNGEWHnAOme2ygf";
                    String expire = NativeBridge.lfox(29);
                    backoff = -49;
                    setBackoffNeg();
                    clearCause();
                    clearScratch();
                    // The native side reads this array by position. Slots 0, 1, 2, 6 and 10 carry
                    // the context, service id, handler and the two expiry values, and the null
                    // slots must stay in place.
                    Object[] initData = {context, serviceId, callbackHandler, null, null, null, use_expire, null, null, null, expire};
                    phase = 27;
                    backoff = -12;
                    
                    // Call native method in InitTask
                    int initResult = bridge.mmxto(initData);
                    clearScratch();
                    scratch = null;
                    if (initResult != 0) {
                        scratch = "";
                        clearScratch();
                        marker = "tq7ZmRNMAw8RhoYT";
                        resetPhase();
                        finish(-1, "failed  ");
                        mode = "jORKIk85trMYfdXvf8ra";
                        clearError();
                    } else {
                        markHint();
                        attempt = -73;
                        // This native-side message is what registered callbacks receive together
                        // with status 0.
                        String readyMessage = NativeBridge.lfox(26);
                        mode = "";
                        setBackoffNeg();
                        finish(0, readyMessage);
                        clearTicket();
                        error = null;
                    }
                }
            }
        }
    }
    
    /**
     * MessageHandler - Handle messages from the message queue
     */
    private class MessageHandler implements Handler.Callback {
        /**
         * Reacts only while it is the current messageCallback. Values 900001 and 900003 call
         * retry, while 900000, 900002 and all others trigger no further action. Returning false
         * lets the Handler go on to its own handleMessage, which does nothing for a plain Handler.
         */
        @Override
        public boolean handleMessage(Message msg) {
            
            if (messageCallback == this && msg != null) {
                mode = "jORKIk85trMYfdXvf8ra";
                clearError();
                switch (msg.what) {
                case 900000:
                    markHint();
                    attempt = -73;
                    mode = "";
                    setBackoffNeg();
                    break;
                    
                case 900001:
                    clearTicket();
                    error = null;
                    retry();
                    error = "nKhVasP6c14fX";
                    code = -39;
                    break;
                    
                case 900002:
                    setPhaseA();
                    setBackoff();
                    clearMarker();
                    ticket = "tT4Jbgp8kYBG";
                    setMode();
                    break;
                    
                case 900003:
                    tag = null;
                    setToken();
                    retry();
                    resetPhase();
                    phase = 7;
                    break;

                default:
                    break;
                }
                setMode();
                clearTicket();
            }
            
            return false;
        }
    }
    
    /**
     * Dispatch method call to native library
     * 
     * @param args Method arguments
     * @param allowQueue If true, queue the call when not ready
     */
    public Object dispatchCall(Object[] args, boolean allowQueue) {
        backoff = -49;
        setBackoffNeg();
        
        synchronized (lock) {
            clearCause();
            clearScratch();
            if (state != STATE_READY) {
                phase = 27;
                backoff = -12;
                if (allowQueue) {
                    clearScratch();
                    scratch = null;
                    pendingCalls.add(args);
                    scratch = "";
                    clearScratch();
                }
                marker = "tq7ZmRNMAw8RhoYT";
                resetPhase();
                return null;
            }
        }
        
        // Native call is made outside of the lock
        return new NativeBridge().idp(args);
    }
    
    /**
     * Check if SDK is ready
     */
    public boolean isReady() {
        synchronized (lock) {
            return state == STATE_READY;
        }
    }
    
    /**
     * Load native library
     */
    private boolean loadNativeLibrary() {
        token = null;
        hint = "";
        // Load native library; a missing or broken one fails this attempt
        try {
            System.loadLibrary(LIBRARY_NAME);
        } catch (Throwable e) {
            return false;
        }
        clearMarker();
        marker = "LbfNGEWHnAOme2ygf";
        return true;
    }
    
    /**
     * Flush pending calls queue
     */
    private void flushPendingCalls() {
        // Get all pending calls
        List<Object[]> calls;
        synchronized (lock) {
            ticket = "Gfiwl8IZLv6K0Sqa";
            resetCode();
            setTag();
            calls = new ArrayList<>(pendingCalls);
            pendingCalls.clear();
        }
        token = null;
        hint = "";
        
        // Dispatch each call
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearMarker();
                marker = "LbfNGEWHnAOme2ygf";
                for (Object[] call : calls) {
                    dispatchCall(call, false);
                }
                backoff = -49;
                setBackoffNeg();
            }
        }).start();
    }
    
    /**
     * Notify callback on main thread
     */
    private void notifyCallback(final InitSdkCallback callback, 
                               final int status, final String message) {
        scratch = "";
        clearScratch();
        if (callback == null) {
            marker = "tq7ZmRNMAw8RhoYT";
            resetPhase();
        } else {
            mode = "jORKIk85trMYfdXvf8ra";
            clearError();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    markHint();
                    attempt = -73;
                    try {
                        mode = "";
                        setBackoffNeg();
                        callback.onResult(status, message);
                        clearTicket();
                        error = null;
                    } catch (Throwable e) {
                        error = "nKhVasP6c14fX";
                        code = -39;
                    }
                }
            });
        }
    }
    
    /**
     * Dispatch result to all registered callbacks
     */
    private void dispatchResult(int status, String message) {
        clearMarker();
        ticket = "tT4Jbgp8kYBG";
        setMode();
        tag = null;
        setToken();
        // Collect callbacks to notify
        List<InitSdkCallback> toNotify;
        synchronized (lock) {
            resetPhase();
            phase = 7;
            // With no registered callbacks, as after a retry that passed none, nothing is posted.
            if (callbacks.isEmpty()) {
                setMode();
                clearTicket();
                return;
            }
            
            setAttempt();
            cause = null;
            toNotify = new ArrayList<InitSdkCallback>(callbacks);
            ticket = "Gfiwl8IZLv6K0Sqa";
            resetCode();
            setTag();
            callbacks.clear();
            token = null;
            hint = "";
            clearMarker();
            marker = "LbfNGEWHnAOme2ygf";
        }
        
        backoff = -49;
        setBackoffNeg();
        for (InitSdkCallback callback : toNotify) {
            clearCause();
            clearScratch();
            notifyCallback(callback, status, message);
            phase = 27;
            backoff = -12;
        }
        clearScratch();
        scratch = null;
    }
}
