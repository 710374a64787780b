/*
 * Checks what callers get when the SDK was never brought up. A showPay shows a toast instead of
 * logging a result, a direct client payment is refused, and item lookups keep waiting until their
 * tries run out.
 */
package com.ralbevan.c;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.obvelia.jni.NativeCallJava;
import com.ralbevan.a.GamePayItem;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.sdk.platform.pay.GamePayClient;
import app.sdk.runtime.bridge.NativeBridge;

/**
 * A plain Application: nothing inits the pay SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotReadyTest {

	@Test
	public void paymentGetsToastOrMinus2001() {
		Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		NativeCallJava.init(activity);
		NativeCallJava.showPay(1, 1, 1, 1, 0);
		List<String> heard = new ArrayList<>();
		// A direct client caller is expected to hear code -2001 with token lfox(11) through its
		// callback.
		GamePayClient.getInstance().pay(activity, "0A3ABBEB", null, (code, message) -> heard.add(code + ":" + message));
		shadowOf(getMainLooper()).idle();
		assertEquals("Not initialized", ShadowToast.getTextOfLatestToast());
		// There is no GPay.fail= line here, unlike on the unpaid path in NativeCallJavaTest.
		assertTrue(ShadowLog.getLogsForTag("GPay.fail=").isEmpty());
		assertEquals(Arrays.asList("-2001:" + NativeBridge.lfox(11)), heard);
	}

	@Test
	public void itemAndListWaitThirtyTriesThenGiveNullAndEmpty() {
		List<Object> heard = new ArrayList<>();
		GameGPay.getAPI().getPayItem("0A3ABBEB", heard::add);
		GameGPay.getAPI().listPayItems(heard::add);
		// Tries run at 0, 2, 4 … 58 s, 30 in all, so at 57999 ms the last one has not come yet.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(57999));
		assertTrue(heard.isEmpty());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
		// Arrays.asList is used here because List.of rejects the null that getPayItem gives.
		assertEquals(Arrays.asList(null, new ArrayList<GamePayItem>()), heard);
	}
}
