/*
 * Runs GameGPay.getAPI() against the runtime NativeBridge with the manifest's application, so the
 * SDK is already up when each test starts. Answers come back as Handler messages on the main
 * looper, so each test idles it before asserting.
 */
package com.ralbevan.c;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ralbevan.a.GamePayApi;
import com.ralbevan.a.GamePayItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.sdk.core.SdkManager;
import app.sdk.runtime.bridge.NativeBridge;
import paysdk.internal.runtime.bridge.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class GameGPayTest {
	private final List<String> heard = new ArrayList<>();

	@Test
	public void initWhenReadyAnswersAtOnceAndNullContextDoesNothing() {
		GameGPay.getAPI().initSdk(RuntimeEnvironment.getApplication(), "id", (status, message) -> heard.add(status + ":" + message));
		// With a null context, this call is expected to add nothing to heard.
		SdkManager.getInstance().init(null, "id", (status, message) -> heard.add("null context"));
		shadowOf(getMainLooper()).idle();
		// The single entry is the first call's status 0 with lfox(30), unlike the lfox(26) that
		// InitSdkTest hears when init brings the SDK up itself.
		assertEquals(List.of("0:" + NativeBridge.lfox(30)), heard);
	}

	@Test
	public void paymentThroughSdkHearsEveryStepThenThrottles() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GamePayApi.PayCallbackEx callback = new GamePayApi.PayCallbackEx() {
			public void onResult(int resultCode, String resultInfo) {
				heard.add(resultCode + ":" + resultInfo);
			}

			public void onPaymentBegan() {
				heard.add("began");
			}

			public void onPaymentTRX(String payTrx) {
				heard.add("trx " + payTrx);
			}
		};
		// Without this, the runtime NativeBridge answers every payment unpaid.
		NativeBridge.setPaying(true);
		GameGPay.getAPI().pay(activity, "F0085FC9", callback);
		// This second pay comes straight after the first, well inside the 10 s gap, so it is
		// refused with -1001.
		GameGPay.getAPI().pay(activity, "F0085FC9", callback);
		shadowOf(getMainLooper()).idle();
		// The refusal is heard first. The first call then hears began (200011), trx (200012) and
		// its result (200010) in the order the bridge posts them, and trx is F0085FC9-1 because
		// the counter goes from 0 to 1.
		assertEquals(List.of("-1001:" + NativeBridge.lfox(6), "began", "trx F0085FC9-1", "0:F0085FC9 paid 1.00"), heard);
	}

	@Test
	public void payItemIsParsedAndUnknownCodeGivesNull() {
		List<GamePayItem> items = new ArrayList<>();
		// C100CCC6 is in the bridge catalogue at 30.00; NOSUCH is not, so the reply object is null
		// and the callback gets null.
		GameGPay.getAPI().getPayItem("C100CCC6", items::add);
		GameGPay.getAPI().getPayItem("NOSUCH", items::add);
		shadowOf(getMainLooper()).idle();
		assertEquals("C100CCC6", items.get(0).getId());
		assertEquals("30.00", items.get(0).getPrice());
		assertNull(items.get(1));
	}

	@Test
	public void payItemListIsParsed() {
		List<List<GamePayItem>> lists = new ArrayList<>();
		GameGPay.getAPI().listPayItems(lists::add);
		shadowOf(getMainLooper()).idle();
		// The catalogue keeps insertion order: it holds seven codes, item 0 is 0A3ABBEB and item 6
		// is F0085FC9 at 1.00.
		assertEquals(7, lists.get(0).size());
		assertEquals("0A3ABBEB", lists.get(0).get(0).getId());
		assertEquals("1.00", lists.get(0).get(6).getPrice());
	}

	@Test
	public void rawCallReachesNativeSide() throws Exception {
		List<Message> replies = new ArrayList<>();
		// Message.obtain copies each reply because the looper recycles a message once its callback
		// returns.
		Handler handler = new Handler(getMainLooper(), message -> replies.add(Message.obtain(message)));
		// The arguments are the request code, then the pay code, then the reply Handler last. With
		// the SDK up the call returns 0, whereas InitSdkTest gets null before init.
		assertEquals(0, Dispatcher.dispatch(new Object[]{200020, "3E99EC5E", handler}, false));
		shadowOf(getMainLooper()).idle();
		assertEquals(200020, replies.get(0).what);
		assertEquals("8.00", new JSONObject((String) replies.get(0).obj).getString(paysdk.internal.runtime.text.NativeBridge.getString(1)));
	}

	@Test
	public void nativeRestartMessagesRunInitAgain() {
		Handler first = NativeBridge.getHandler();
		// 900002 is expected to keep the same Handler, while 900001 and 900003 each run init again
		// and so hand the bridge a new one; the SDK is still ready after both.
		first.sendEmptyMessage(900002);
		shadowOf(getMainLooper()).idle();
		assertSame(first, NativeBridge.getHandler());
		first.sendEmptyMessage(900001);
		shadowOf(getMainLooper()).idle();
		Handler second = NativeBridge.getHandler();
		assertNotSame(first, second);
		second.sendEmptyMessage(900003);
		shadowOf(getMainLooper()).idle();
		assertNotSame(second, NativeBridge.getHandler());
		assertTrue(SdkManager.getInstance().isReady());
	}
}
