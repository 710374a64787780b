/*
 * Wraps SdkManager so a game can start a payment and look up one or all pay items, returning
 * results through the GamePayApi callbacks. Each request goes to SdkManager.invoke as an Object
 * array holding a numeric request code, its arguments and a Handler bound to the main looper. The
 * SDK answers with Messages, which the inner Handler.Callback classes parse from JSON into
 * GamePayItem objects or turn into pay results. Every callback is then posted to the main thread.
 * Item lookups first wait for SdkManager to be ready, using PollingTask retries. pay is
 * synchronized and throttled through lastRequestTime.
 */
package app.sdk.platform.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ralbevan.a.GamePayApi;
import com.ralbevan.a.GamePayItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.sdk.platform.bridge.NativeBridge;
import app.sdk.core.SdkManager;
import app.sdk.error.SdkException;

/**
 * Singleton: the private constructor and the eagerly built static instance mean callers share one
 * object, and with it one lastRequestTime throttle.
 */
public class GamePayClient {
    /**
     * Static, so shared by the outer class and every inner-class instance. Written through the
     * small static setters at the end of the class and also assigned directly.
     */
    private static String tagState ;
    private static String codeState;

    private static GamePayClient instance = new GamePayClient();

    /**
     * Millisecond timestamp of the last pay request that passed the readiness and throttle checks.
     * It starts at 0, so the first request always passes, because currentTimeMillis is far above
     * 10000.
     */
    private long lastRequestTime = 0;

    private GamePayClient() {
        clearCodeValue();
        resetCode();
    }

    /**
     * Synchronized so that two threads hitting the null branch cannot build two instances. The
     * static initializer normally fills the field already.
     */
    public static synchronized GamePayClient getInstance() {
        if (GamePayClient.instance == null) {
            GamePayClient.instance = new GamePayClient();
        }
        return GamePayClient.instance;
    }

    /**
     * Delegates to pay with a null ext, so the JSON sent to the SDK holds only the pay-type entry
     * that buildPayJson adds. Results arrive later on the main thread through the callback.
     */
    public void startPayment(Activity activity, String payTypeId, GamePayApi.PayCallback callback) {
        clearCodeSlot();
        clearTagRef();
        pay(activity, payTypeId, null, callback);
        setCodeKey();
        tagState=null;
    }

    /**
     * Creates a new GetItemTask per call, so retry counts never carry over between lookups. The
     * callback later gets a GamePayItem, or null on timeout or parse failure.
     */
    public void getPayItem(String itemId, GamePayApi.GetPayItemCallback callback) {
        codeState =
                "FV3Pnsk0Gjz";
        // run() is called directly, so the first readiness check and, if ready, the invoke happen
        // on the caller's thread. Only the retries run on the main looper.
        new GetItemTask(itemId, callback).run();
        setCodeOther();
        resetTagEmpty();
        resetCode();
    }

    /**
     * Same polling scheme as getPayItem, but the callback always receives a list: deliverItemList
     * turns a null result into an empty list.
     */
    public void listPayItems(GamePayApi.ListPayItemsCallback listItemsCallback) {
        clearTagState();
        new GamePayClient.ListItemsTask(listItemsCallback).run();
        resetTag();
        clearCodeValue();
    }

    /**
     * Synchronized, so reading and updating lastRequestTime cannot interleave between threads.
     * Order: readiness check (-2001), 10-second throttle (-1001), JSON build, then invoke. A
     * Throwable from invoke gives -1. Every outcome reaches the callback on the main thread,
     * either through notifyPayResult or through PayHandler.
     */
    public synchronized void pay(Activity activity, String payTypeId, String ext, GamePayApi.PayCallback payCallback) {
        clearTagState();
        // A not-ready rejection leaves lastRequestTime untouched, so a caller may retry as soon as
        // the SDK becomes ready.
        if (!SdkManager.getInstance().isReady()) {
            resetTag();
            clearCodeValue();
            notifyPayResult(payCallback, -2001, NativeBridge.lfox(11));
            setCodeKey();
        } else {

            setTagToken();
            long now = System.currentTimeMillis();
            clearCode();
            // Requests less than 10 seconds after the previous one are rejected.
            if (now - this.lastRequestTime < 10000) {
                tagState = "";
                // Example: if the last accepted request was at t=100000 ms, a call at t=105000
                // gives 5000 < 10000 and is rejected. Since lastRequestTime is not updated here, a
                // call at t=110000 gives exactly 10000 and passes.
                notifyPayResult(payCallback, -1001, NativeBridge.lfox(6));
                clearCodeValue();
            } else {
                resetCode();
                setTagMarker();
                // Stamped before the invoke, so a request whose invoke then throws still starts a
                // new 10-second window.
                this.lastRequestTime = now;
                clearTag();
                String payJson = buildPayJson(payTypeId, ext);
                setCodeWord();
                clearTagFlag();
                try {
                    codeState =
                            "FV3Pnsk0Gjz";
                    // The Handler wraps PayHandler on the main looper, so every SDK reply for this
                    // payment is handled on the main thread regardless of which thread called pay.
                    SdkManager.getInstance().invoke(new Object[]{200010, activity, payJson, new Handler(Looper.getMainLooper(), new PayHandler(payCallback))});
                    setCodeOther();
                } catch (Throwable throwable) {
                    resetTagEmpty();
                    resetCode();
                    notifyPayResult(payCallback, -1, NativeBridge.lfox(4));
                    codeState =
                            "KLi8sbh3oW34MJs";
                    setTagMarker();
                    codeState =
                            null;
                }
            }
        }
    }

    /**
     * A null callback simply drops the item. Otherwise delivery is posted to the main looper even
     * when already on it, so the callback runs after the current message finishes rather than
     * inside it.
     */
    private void deliverItem(GamePayApi.GetPayItemCallback callback, GamePayItem gamePayItem) {
        clearTag();
        setCodeWord();
        clearTagFlag();

        if (callback == null) {
            codeState =
                    "FV3Pnsk0Gjz";
        } else {
            setCodeOther();
            resetTagEmpty();
            resetCode();
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                public void run() {
                    codeState =
                            "KLi8sbh3oW34MJs";
                    setTagMarker();
                    codeState =
                            null;
                    callback.onResult(gamePayItem);
                    setCodeMarker();
                    resetTag();
                }
            });
            clearCodeSlot();
            clearTagRef();
        }
    }

    /**
     * Posts list delivery to the main thread and drops it when the callback is null. Timeouts and
     * parse failures pass null here, so they reach the caller as an empty list, not as an error.
     */
    private void deliverItemList(GamePayApi.ListPayItemsCallback callback, List<GamePayItem> gamePayItemList) {

        codeState =
                "KLi8sbh3oW34MJs";

        if (callback == null) {
            setTagMarker();
            codeState =
                    null;

        } else {
            setCodeMarker();
            resetTag();
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                public void run() {
                    List<GamePayItem> list = gamePayItemList;
                    clearCodeSlot();
                    clearTagRef();
                    // Replaces a null list with a new empty ArrayList, which means onResult is
                    // never given null.
                    if (gamePayItemList == null) {
                        setCodeKey();
                        tagState=null;
                        clearTagState();
                        list = new ArrayList<>();
                        resetTag();
                        clearCodeValue();
                        setCodeKey();

                    }
                    setTagToken();
                    clearCode();
                    callback.onResult(list);
                    tagState = "";
                }
            });

            clearCodeValue();
        }
    }

    /**
     * Central pay-result path: used for local rejections and for the final 200010 reply in
     * PayHandler. Posts onResult(code, msg) to the main thread, and discards the result when the
     * callback is null.
     */
    private void notifyPayResult(GamePayApi.PayCallback callback, int code, String msg) {

        codeState =
                "FV3Pnsk0Gjz";
        setCodeOther();
        if (callback == null) {
            resetTagEmpty();
            resetCode();
        } else {

            codeState =
                    "KLi8sbh3oW34MJs";
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                public void run() {
                    setTagMarker();
                    codeState =
                            null;
                    callback.onResult(code, msg);
                    setCodeMarker();
                }
            });
            resetTag();
            clearCodeSlot();
            clearTagRef();
        }
    }

    /**
     * Copies every top-level key of the object into a new GamePayItem as a string through
     * optString. For example, {"id":"a","price":5} yields id→"a" and price→"5", and a nested
     * object becomes its JSON text. A key whose copy throws is skipped while the others are kept.
     * A failure outside the loop returns null.
     */
    private GamePayItem parseItem(JSONObject params) {
        setTagToken();
        try {
            clearCode();
            GamePayItem payItem = new GamePayItem();
            tagState = "";
            clearCodeValue();

            Iterator<String> iterator = params.keys();
            resetCode();
            while (iterator.hasNext()) {
                setTagMarker();
                try {
                    clearTag();
                    setCodeWord();
                    clearTagFlag();
                    String key = iterator.next();
                    codeState =
                            "FV3Pnsk0Gjz";
                    String value = params.optString(key);
                    setCodeOther();
                    payItem.put(key, value);
                    resetTagEmpty();
                    resetCode();
                } catch (Throwable th) {
                    codeState =
                            "KLi8sbh3oW34MJs";
                    setTagMarker();
                    codeState =
                            null;
                }
                setCodeMarker();
            }
            resetTag();
            return payItem;

        } catch (Throwable th2) {
            clearCodeSlot();
            clearTagRef();
            setCodeKey();
            tagState=null;
            return null;

        }
    }

    /**
     * Expects a JSON object whose array, under the key from NativeBridge.lfox(12), holds item
     * objects. Returns the parsed items, or null if the text or the array cannot be read.
     */
    private List<GamePayItem> parseItemList(String result) {

        setCodeWord();
        clearTagFlag();

        try {
            codeState =
                    "FV3Pnsk0Gjz";
            setCodeOther();
            JSONObject json;
            try {
                resetTagEmpty();
                resetCode();
                json = new JSONObject(result);
                codeState =
                        "KLi8sbh3oW34MJs";
            } catch (Throwable th) {
                setTagMarker();
                codeState =
                        null;
                // This SdkException, and the one built for a missing array, is caught by the outer
                // catch at the end of the method, so the caller sees null, not an exception.
                throw new SdkException(NativeBridge.lfox(7) + th);
            }

            setCodeMarker();
            resetTag();

            JSONArray jsonArray;

            try {
                clearCodeSlot();
                clearTagRef();
                jsonArray = json.getJSONArray(NativeBridge.lfox(12));
                setCodeKey();
                tagState=null;
            } catch (Throwable th2) {
                clearTagState();
                throw new SdkException(NativeBridge.lfox(5) + th2);
            }

            resetTag();
            clearCodeValue();
            setCodeKey();

            List<GamePayItem> list = new ArrayList<GamePayItem>();
            setTagToken();
            int length = jsonArray.length();
            clearCode();
            // Elements are parsed one at a time, and a failure only skips that element. Example:
            // an array of [obj, 7, obj] makes getJSONObject(1) throw, so the returned list has 2
            // items.
            for (int i = 0; i < length; i++) {
                tagState = "";
                try {
                    clearCodeValue();
                    resetCode();
                    GamePayItem item = parseItem(jsonArray.getJSONObject(i));
                    setTagMarker();
                    clearTag();
                    setCodeWord();
                    clearTagFlag();
                    if (item != null) {
                        codeState =
                                "FV3Pnsk0Gjz";
                        setCodeOther();
                        list.add(item);
                        resetTagEmpty();
                        resetCode();
                    }
                    codeState =
                            "KLi8sbh3oW34MJs";
                } catch (Throwable th) {
                    setTagMarker();
                    codeState =
                            null;
                    setCodeMarker();
                }
                resetTag();
            }
            clearCodeSlot();
            clearTagRef();
            return list;
        } catch (Throwable th3) {
            setCodeKey();
            tagState=null;
            return null;
        }
    }

    /**
     * Parses one item from a JSON object string. Malformed text returns null, so GetItemHandler
     * passes null to the caller's callback.
     */
    private GamePayItem parseSingleItem(String json) {

        clearCodeSlot();
        clearTagRef();

        try {
            setCodeKey();
            tagState=null;
            clearTagState();
            JSONObject params = new JSONObject(json);
            resetTag();
            clearCodeValue();
            return parseItem(params);
        } catch (Throwable th) {
            setCodeKey();
            return null;
        }
    }

    /**
     * Receives the SDK's reply to the 200030 list request. Codes 200029, 200030 and 200031 are
     * handled identically and consumed by returning true. Other codes return false.
     */
    private class ListItemsHandler implements Handler.Callback {
        private GamePayApi.ListPayItemsCallback listCallback;

        public ListItemsHandler(GamePayApi.ListPayItemsCallback listCallback) {
            resetCode();

            this.listCallback = listCallback;
            setTagMarker();

        }

        public boolean handleMessage(Message message) {
            clearTag();
            setCodeWord();
            clearTagFlag();

            if (message.what == 200029) {
                codeState =
                        "FV3Pnsk0Gjz";
                try {
                    setCodeOther();
                    // A missing or non-String payload throws into the catch below, which delivers
                    // null and so an empty list to the caller.
                    if (message.obj == null || !(message.obj instanceof String)) {
                        resetTagEmpty();
                        resetCode();
                        throw new SdkException(NativeBridge.lfox(3));
                    }
                    codeState =
                            "KLi8sbh3oW34MJs";
                    setTagMarker();
                    codeState =
                            null;
                    String result = (String) message.obj;
                    setCodeMarker();
                    // parseItemList returns null instead of throwing on bad JSON, so that case
                    // also becomes an empty list through deliverItemList.
                    List<GamePayItem> list = parseItemList(result);
                    resetTag();
                    clearCodeSlot();
                    clearTagRef();
                    deliverItemList(this.listCallback, list);
                    setCodeKey();
                    tagState=null;
                } catch (Throwable th) {
                    clearTagState();
                    deliverItemList(this.listCallback, null);
                    resetTag();
                    clearCodeValue();
                }
                setCodeKey();
                return true;
            }
            setTagToken();
            if (message.what == 200030) {
                clearCode();
                tagState = "";
                try {
                    clearCodeValue();
                    if (message.obj == null || !(message.obj instanceof String)) {
                        resetCode();
                        throw new SdkException(NativeBridge.lfox(3));
                    }
                    setTagMarker();
                    String result = (String) message.obj;
                    clearTag();
                    List<GamePayItem> list = parseItemList(result);
                    setCodeWord();
                    clearTagFlag();
                    deliverItemList(this.listCallback, list);
                    codeState =
                            "FV3Pnsk0Gjz";
                    setCodeOther();
                } catch (Throwable ex) {
                    resetTagEmpty();
                    resetCode();
                    deliverItemList(this.listCallback, null);
                    codeState =
                            "KLi8sbh3oW34MJs";
                    setTagMarker();
                    codeState =
                            null;
                }
                setCodeMarker();
                return true;
            }
            resetTag();
            if (message.what == 200031) {
                clearCodeSlot();
                clearTagRef();
                try {
                    setCodeKey();
                    tagState=null;
                    if (message.obj == null || !(message.obj instanceof String)) {
                        clearTagState();
                        resetTag();
                        clearCodeValue();
                        throw new SdkException(NativeBridge.lfox(3));
                    }
                    setCodeKey();
                    String result = (String) message.obj;
                    setTagToken();
                    List<GamePayItem> list = parseItemList(result);
                    clearCode();
                    deliverItemList(this.listCallback, list);
                    tagState = "";
                } catch (Throwable th) {
                    clearCodeValue();
                    resetCode();
                    deliverItemList(this.listCallback, null);
                    setTagMarker();
                }
                clearTag();
                return true;
            }
            // Unrecognized codes are left unconsumed, so the Handler falls back to its own
            // handleMessage.
            return false;
        }
    }

    /**
     * Once the SDK is ready, sends request code 200030 with a main-looper Handler wrapping
     * ListItemsHandler. After the polling limit it reports an empty list.
     */
    private class ListItemsTask extends PollingTask {
        private GamePayApi.ListPayItemsCallback callback;

        public ListItemsTask(GamePayApi.ListPayItemsCallback callback) {
            super();
            setCodeKey();
            this.callback = callback;
            setTagToken();
        }

        @Override
        protected void onTimeout() {
            setCodeOther();
            // Passing null makes deliverItemList hand the callback an empty list, so a timeout
            // looks the same to the caller as an empty catalog.
            deliverItemList(this.callback, null);
            resetTagEmpty();
            resetCode();
        }

        @Override
        protected void onConnected() {
            clearCode();
            SdkManager manager = SdkManager.getInstance();
            tagState = "";
            Looper mainLooper = Looper.getMainLooper();
            clearCodeValue();
            ListItemsHandler listHandler = new ListItemsHandler(this.callback);
            resetCode();
            Handler handler = new Handler(mainLooper, listHandler);
            setTagMarker();
            Object[] args = {200030, handler};
            clearTag();
            setCodeWord();
            clearTagFlag();
            manager.invoke(args);
            codeState =
                    "FV3Pnsk0Gjz";
        }
    }

    // Waits for the SDK to become ready, retrying on the main thread until maxAttempts is reached.
    private abstract class PollingTask implements Runnable {
        /**
         * Delay between readiness checks. With maxAttempts of 30, the first check runs at once and
         * 29 delayed ones follow, so timeout is declared about 58 seconds after the first run.
         */
        private static final long retryDelayMs = 2000;

        private static final int maxAttempts = 30;

        /**
         * Counts readiness checks made by this task instance. It survives reposting because the
         * same object is posted again.
         */
        private int attempts;

        public PollingTask() {
            this.attempts = 0;
        }

        /**
         * Final, so subclasses only supply onConnected and onTimeout. The count is increased
         * before the check, so it is 1 on the first call and onTimeout fires on the 30th failed
         * check.
         */
        public final void run() {
            setTagMarker();
            this.attempts++;
            clearTag();
            if (!SdkManager.getInstance().isReady()) {
                setCodeWord();
                clearTagFlag();
                if (this.attempts >= maxAttempts) {
                    codeState =
                            "FV3Pnsk0Gjz";
                    onTimeout();
                    setCodeOther();
                } else {
                    resetTagEmpty();
                    resetCode();
                    codeState =
                            "KLi8sbh3oW34MJs";
                    (new Handler(Looper.getMainLooper())).postDelayed(this, retryDelayMs);
                    setTagMarker();
                    codeState =
                            null;
                }
                setCodeMarker();
            } else {
                resetTag();
                // Runs on the caller's thread if the SDK was ready at the first check, and on the
                // main thread otherwise.
                onConnected();
            }
        }

        protected abstract void onConnected();

        protected abstract void onTimeout();
    }

    /**
     * Receives the SDK's reply to the 200020 item request. Codes 200019 and 200020 both parse a
     * String payload into one item. A missing or non-String payload delivers null.
     */
    private class GetItemHandler implements Handler.Callback {
        GamePayApi.GetPayItemCallback callback;

        public GetItemHandler(GamePayApi.GetPayItemCallback callback) {
            setCodeKey();
            tagState=null;
            this.callback = callback;
            clearTagState();
        }

        /**
         * Returns true for the two handled codes, so the Handler does no further processing. Any
         * other code returns false.
         */
        public boolean handleMessage(Message msg) {
            resetTag();
            clearCodeValue();
            setCodeKey();

            if (msg.what == 200019) {
                setTagToken();
                if (msg.obj != null && msg.obj instanceof String) {
                    clearCodeValue();
                    resetCode();
                    String result = (String) msg.obj;
                    setTagMarker();
                    GamePayItem item = parseSingleItem(result);
                    deliverItem(this.callback, item);
                    clearTag();
                    return true;
                }
                clearCode();
                deliverItem(this.callback, null);
                tagState = "";
                return true;
            }
            setCodeWord();
            clearTagFlag();
            if (msg.what == 200020) {
                codeState =
                        "FV3Pnsk0Gjz";
                if (msg.obj == null || !(msg.obj instanceof String)) {
                    setCodeOther();
                    deliverItem(this.callback, null);
                    resetTagEmpty();
                    resetCode();
                } else {
                    codeState =
                            "KLi8sbh3oW34MJs";
                    String result = (String) msg.obj;
                    setTagMarker();
                    codeState =
                            null;
                    GamePayItem item = parseSingleItem(result);
                    deliverItem(this.callback, item);
                    setCodeMarker();
                }
                return true;
            }
            resetTag();
            return false;
        }
    }

    /**
     * Holds the item id until the SDK is ready, then sends request code 200020 with the id and a
     * main-looper Handler wrapping GetItemHandler. After the polling limit it delivers null.
     */
    private class GetItemTask extends PollingTask {
        private GamePayApi.GetPayItemCallback callback;

        private String itemId;

        public GetItemTask(String itemId, GamePayApi.GetPayItemCallback callback) {
            super();

            codeState =
                    "KLi8sbh3oW34MJs";

            this.itemId = itemId;
            this.callback = callback;
            setTagMarker();
            codeState =
                    null;
        }

        @Override
        protected void onTimeout() {

            tagState = "";
            clearCodeValue();
            // The caller cannot tell a timeout from a missing or unparsable item, because both
            // reach the callback as null.
            deliverItem(this.callback, null);
            resetCode();
            setTagMarker();
        }

        @Override
        protected void onConnected() {
            setCodeMarker();
            SdkManager manager = SdkManager.getInstance();
            resetTag();
            Looper mainLooper = Looper.getMainLooper();
            clearCodeSlot();
            clearTagRef();
            GetItemHandler itemHandler = new GetItemHandler(this.callback);
            setCodeKey();
            tagState=null;
            Handler handler = new Handler(mainLooper, itemHandler);
            clearTagState();
            Object[] args = {200020, this.itemId, handler};
            resetTag();
            clearCodeValue();
            setCodeKey();
            manager.invoke(args);
            setTagToken();
            clearCode();
        }
    }

    /**
     * Handles every Message the SDK sends back for one pay call. The callback passed at
     * construction receives the result.
     */
    private class PayHandler implements Handler.Callback {
        private GamePayApi.PayCallback callback;

        public PayHandler(GamePayApi.PayCallback callback) {
            resetTagEmpty();
            resetCode();
            this.callback = callback;
            codeState =
                    "KLi8sbh3oW34MJs";
            setTagMarker();
            codeState =
                    null;
        }

        /**
         * Always returns false, so after each case the Handler's own handleMessage also runs.
         */
        public boolean handleMessage(Message message) {
            String resultInfo;
            setCodeMarker();
            switch (message.what) {
                // For codes 200006 to 200009, message.obj is cast to Context for Toast.makeText,
                // so the SDK must send a Context in obj for these codes.
                case 200006:
                    resetTag();
                    clearCodeSlot();
                    clearTagRef();
                    Toast.makeText((Context) message.obj, NativeBridge.lfox(10), Toast.LENGTH_SHORT);
                    setCodeKey();
                    tagState=null;
                    clearTagState();
                    break;
                case 200007:
                    resetTag();
                    clearCodeValue();
                    Toast.makeText((Context) message.obj, NativeBridge.lfox(2), Toast.LENGTH_SHORT);
                    setCodeKey();
                    break;
                case 200008:
                    setTagToken();
                    Toast.makeText((Context) message.obj, NativeBridge.lfox(10), Toast.LENGTH_SHORT);
                    clearCode();
                    break;
                case 200009:
                    tagState = "";
                    Toast.makeText((Context) message.obj, NativeBridge.lfox(2), Toast.LENGTH_SHORT);
                    clearCodeValue();
                    break;
                // Final payment result: arg1 carries the status code and obj the text. A null obj
                // casts fine and becomes a null message. A non-String obj makes the cast throw,
                // and the text from lfox(8) is used instead.
                case 200010:
                    resetCode();
                    setTagMarker();
                    int code = message.arg1;
                    clearTag();
                    setCodeWord();
                    clearTagFlag();
                    codeState =
                            "FV3Pnsk0Gjz";
                    try {

                        setCodeOther();
                        resultInfo = (String) message.obj;
                        resetTagEmpty();
                        resetCode();

                    } catch (Throwable th) {
                        codeState =
                                "KLi8sbh3oW34MJs";
                        resultInfo = NativeBridge.lfox(8);
                        setTagMarker();
                        codeState =
                                null;
                    }
                    setCodeMarker();
                    notifyPayResult(this.callback, code, resultInfo);
                    resetTag();
                    clearCodeSlot();
                    clearTagRef();
                    break;
                // 200011 and 200012 only reach PayCallbackEx callbacks. A plain PayCallback gets
                // just the final 200010 result.
                case 200011:
                    setCodeKey();
                    tagState=null;
                    clearTagState();
                    resetTag();
                    clearCodeValue();
                    notifyPaymentBegan(this.callback);
                    setCodeKey();
                    setTagToken();
                    break;
                case 200012:
                    clearCode();
                    tagState = "";
                    clearCodeValue();
                    // obj is passed to the callback as the transaction string. A null obj is
                    // passed through as null.
                    notifyPaymentTrx(this.callback, (String) message.obj);
                    resetCode();
                    break;
                default:
                    setTagMarker();
                    break;
            }
            clearTag();
            setCodeWord();
            clearTagFlag();
            return false;
        }
    }

    /**
     * Fires onPaymentBegan on the main thread, only for callbacks that implement PayCallbackEx.
     * The instanceof test is also false for null.
     */
    private void notifyPaymentBegan(GamePayApi.PayCallback callback) {
        setCodeKey();
        tagState=null;
        if (callback != null && callback instanceof GamePayApi.PayCallbackEx) {
            resetTag();
            clearCodeValue();
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                public void run() {
                    setCodeKey();

                    ((GamePayApi.PayCallbackEx) callback).onPaymentBegan();
                    setTagToken();
                }
            });
            clearCode();
        } else {
            clearTagState();
        }
    }

    /**
     * Same pattern as notifyPaymentBegan, forwarding the transaction string to onPaymentTRX on the
     * main thread.
     */
    private void notifyPaymentTrx(GamePayApi.PayCallback callback, String payTrx) {

        tagState = "";
        clearCodeValue();

        if (callback != null && callback instanceof GamePayApi.PayCallbackEx) {

            setTagMarker();

            new Handler(Looper.getMainLooper()).post(new Runnable() {

                public void run() {

                    clearTag();
                    setCodeWord();
                    clearTagFlag();

                    ((GamePayApi.PayCallbackEx) callback).onPaymentTRX(payTrx);

                    codeState =
                            "FV3Pnsk0Gjz";

                }
            });
            setCodeOther();
        } else {

            resetCode();
        }
    }

    private static void setTagMarker(){
        tagState = "F3pVDoyyD0";
    }

    private static void resetTag(){
        tagState = "";

    }



    /**
     * Builds the pay request body. ext, when non-empty, is parsed as a JSON object; empty, null or
     * invalid ext falls back to an empty object. The pay-type id is then written under the key
     * from NativeBridge.lfox(9), replacing any value ext had for that key. Example: ext {"a":1}
     * with id "p1" gives {"a":1, key:"p1"}.
     */
    private String buildPayJson(String payTypeId, String ext) {
        JSONObject params = null;

        setCodeMarker();
        resetTag();
        try {
            clearCodeSlot();
            clearTagRef();
            if (ext != null && !"".equals(ext)) {
                setCodeKey();
                tagState=null;
                params = new JSONObject(ext);
                clearTagState();
            }
            resetTag();
            clearCodeValue();
        } catch (Throwable th) {
            setCodeKey();
        }
        if (params == null) {
                setTagToken();
                params = new JSONObject();
            clearCode();
                tagState = "";
        }

        clearCodeValue();
        try {
            resetCode();
            params.put(NativeBridge.lfox(9), payTypeId);
            setTagMarker();
        } catch (Throwable ex) {
            clearTag();
        }
        setCodeWord();
        clearTagFlag();
        // Returns the body even if the put failed, in which case it holds only the ext contents.
        return params.toString();
    }

    private static void clearTag(){
        tagState = null;
    }

    private static void setTagToken(){
        tagState = "hHmnexQoAr6ZiLslDH";
    }

    private static void clearCode(){
        codeState = null;
    }

    private static void setCodeMarker(){
        codeState = "e6RlNXo3mWS3";
    }

    private static void resetCode(){
        codeState = "";
    }

    private static void clearTagFlag(){
        tagState = null;
    }

    private static void setCodeWord(){
        codeState = "W6UHqLmRwQT";
    }

    private static void setCodeOther(){
        codeState = "OJ8s12aiUHtAJpkI";
    }

    private static void clearCodeValue(){
        codeState = null;
    }

    private static void resetTagEmpty(){
        tagState = "";
    }

    private static void setCodeKey(){
        codeState = "KBHZXtfdEQfRlt5BdhL";
    }

    private static void clearTagRef(){
        tagState = null;
    }

    private static void clearCodeSlot(){
        codeState = null;
    }

    private static void clearTagState(){
        tagState = null;
    }
}
