/*
 * Runs the app by hand: it prints what start-up logged and streams later log lines. It then sends
 * each -Dpay id to showPay, lists the catalogue, looks up each -Ditem code and lets the main
 * looper run 60 s of its clock so that waiting callers can answer.
 */
package org.cocos2dx.simplegame;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.obvelia.jni.NativeCallJava;
import com.ralbevan.a.GamePayApi;
import com.ralbevan.a.GamePayItem;
import com.ralbevan.c.GameGPay;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import app.sdk.core.SdkManager;

/**
 * The start: Robolectric, as the Android host, creates candapp from the manifest and calls its
 * onCreate; this then plays the cocos2d-x engine's part and a pay SDK caller's.
 * mvn -q test -Dtest=Start -Dpay=1,7 -Ditem=0A3ABBEB,NOSUCH
 * pay: the pay ids given to NativeCallJava.showPay; item: the pay codes asked of getPayItem.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// What candapp.onCreate logged before this method ran, then the log as it comes.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
		// The stream echoes only lines logged from now on, and the loop above printed the earlier
		// ones.
		ShadowLog.stream = System.out;
		System.out.println("pay SDK ready: " + SdkManager.getInstance().isReady());

		Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		NativeCallJava.init(activity);
		for (String payId : values("pay")) {
			System.out.println("showPay(pay id " + payId + ")");
			// A value that is not a whole number makes parseInt throw, and the run stops.
			NativeCallJava.showPay(1, 1, Integer.parseInt(payId), 1, 0);
			// Idling after each call prints that payment's replies before the next payment starts.
			shadowOf(getMainLooper()).idle();
		}

		GamePayApi api = GameGPay.getAPI();
		api.listPayItems(items -> {
			System.out.println("listPayItems: " + items.size() + " items");
			for (GamePayItem item : items) {
				System.out.println("  " + item.getId() + " " + item.getPrice());
			}
		});
		for (String code : values("item")) {
			api.getPayItem(code, item -> System.out.println("getPayItem(" + code + "): "
					+ (item == null ? "null" : item.getId() + " " + item.getPrice())));
		}
		// The SDK's callers wait for it in 2 s steps, 30 tries at most.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
	}

	private static String[] values(String property) {
		// Without the property, the default "" gives no values. split keeps spaces, so a value
		// like "1, 7" would give " 7", which parseInt rejects.
		String value = System.getProperty(property, "");
		return value.isEmpty() ? new String[0] : value.split(",");
	}
}
