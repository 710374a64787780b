package app.sdk.runtime.bridge;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the pay SDK's native side (libdmtos behind its JNI bridge), which is not in this
 * source. It keeps what init hands it and answers requests from its own small catalogue, replying
 * to the Handler in each request as the SDK's handlers read it. It bills nothing: every payment is
 * answered unpaid unless a test's own call to setPaying(true) says otherwise.
 */
public class NativeBridge {
    private static final String TAG = "dmtos";

    private static final int RESULT_UNPAID = 1;
    private static final int RESULT_UNKNOWN_CODE = 2;

    // The stand-in's own catalogue: each pay code that NativeCallJava.showPay names, with a price.
    private static final Map<String, String> CATALOGUE = new LinkedHashMap<>();

    static {
        CATALOGUE.put("0A3ABBEB", "2.00");
        CATALOGUE.put("2C634A77", "4.00");
        CATALOGUE.put("3E247329", "6.00");
        CATALOGUE.put("3E99EC5E", "8.00");
        CATALOGUE.put("71D68F30", "12.00");
        CATALOGUE.put("C100CCC6", "30.00");
        CATALOGUE.put("F0085FC9", "1.00");
    }

    private static Context context;
    private static Handler handler;
    private static boolean paying;
    private static int transactions;

    /**
     * The SDK's hidden strings stay hidden: an opaque token per index, the same on every call.
     */
    public static String lfox(int index) {
        return "lfox#" + index;
    }

    /** Only a test's own call makes the stand-in pay. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    /** The Handler that the last init handed over. */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * Keeps the context (slot 0) and the Handler (slot 2); 0 when both are there.
     */
    public int mmxto(Object[] initData) {
        if (!(initData[0] instanceof Context) || !(initData[2] instanceof Handler)) {
            Log.w(TAG, "mmxto: no context or handler");
            return -1;
        }
        context = (Context) initData[0];
        handler = (Handler) initData[2];
        Log.i(TAG, "mmxto: init for " + context.getPackageName() + ", service " + initData[1]);
        return 0;
    }

    /**
     * Acts on args[0] and replies to the Handler that is the last argument; 0 when it takes the
     * request, -1 for a code it doesn't know.
     */
    public int idp(Object[] args) {
        int code = (Integer) args[0];
        Handler reply = (Handler) args[args.length - 1];
        Log.i(TAG, "idp: " + code);
        try {
            switch (code) {
                case 200030:
                    JSONArray items = new JSONArray();
                    for (String payCode : CATALOGUE.keySet()) {
                        items.put(item(payCode));
                    }
                    reply.obtainMessage(200030, new JSONObject().put(lfox(12), items).toString()).sendToTarget();
                    return 0;
                case 200020:
                    String itemId = (String) args[1];
                    reply.obtainMessage(200020, CATALOGUE.containsKey(itemId) ? item(itemId).toString() : null).sendToTarget();
                    return 0;
                case 200010:
                    pay(new JSONObject((String) args[2]).optString(lfox(9)), reply);
                    return 0;
                default:
                    Log.w(TAG, "idp: unknown code " + code);
                    return -1;
            }
        } catch (JSONException e) {
            Log.w(TAG, "idp: bad request", e);
            return -1;
        }
    }

    private static void pay(String payCode, Handler reply) {
        String price = CATALOGUE.get(payCode);
        if (price == null) {
            reply.obtainMessage(200010, RESULT_UNKNOWN_CODE, 0, "no pay code " + payCode).sendToTarget();
            return;
        }
        reply.obtainMessage(200011).sendToTarget();
        if (!paying) {
            Log.i(TAG, "pay " + payCode + ": unpaid");
            reply.obtainMessage(200010, RESULT_UNPAID, 0, payCode + " unpaid (" + price + ")").sendToTarget();
            return;
        }
        String trx = payCode + "-" + (++transactions);
        Log.i(TAG, "pay " + payCode + ": paid " + price + ", transaction " + trx);
        reply.obtainMessage(200012, trx).sendToTarget();
        reply.obtainMessage(200010, 0, 0, payCode + " paid " + price).sendToTarget();
    }

    private static JSONObject item(String payCode) throws JSONException {
        return new JSONObject()
                .put(paysdk.internal.runtime.text.NativeBridge.getString(0), payCode)
                .put(paysdk.internal.runtime.text.NativeBridge.getString(1), CATALOGUE.get(payCode));
    }
}
