/*
 * Checks NativeCallJava's static bridge between the game and the SDKs: init keeps the activity and
 * loads an interstitial, an unpaid showPay logs its result and shows that interstitial, a result
 * reaches the game on the GL thread, and setUnShow answers 0.
 */
package com.obvelia.jni;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NativeCallJavaTest {
	private Cocos2dxActivity activity;

	@Before
	public void bindActivity() {
		// Each test gets a fresh activity, created and resumed by setup(), and hands it to init,
		// since the tests read the static fields that init fills.
		activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		NativeCallJava.init(activity);
	}

	@Test
	public void initKeepsActivityAndLoadsInterstitial() {
		assertSame(activity, NativeCallJava.sActivity);
		assertNotNull(NativeCallJava.interstitialAd);
	}

	@Test
	public void unpaidPaymentIsLoggedAndShowsInterstitial() {
		NativeCallJava.showPay(1, 2, 3, 1, 0);
		// Replies arrive as Handler messages on the main looper, and idling delivers them before
		// the log is read.
		shadowOf(getMainLooper()).idle();
		// Pay id 3 names 3E247329, and the unpaid answer's code 1 and its text are logged as
		// code:text.
		assertEquals("1:3E247329 unpaid (6.00)", ShadowLog.getLogsForTag("GPay.fail=").get(0).msg);
		List<ShadowLog.LogItem> ads = ShadowLog.getLogsForTag("Etap");
		assertEquals("show interstitial, slot YOUR_AD_SLOT_ID", ads.get(ads.size() - 1).msg);
	}

	@Test
	public void resultReachesGameOnGlThread() throws InterruptedException {
		NativeCallJava.postJavaResultOnGlThread(4, 5, 6, -1);
		CountDownLatch done = new CountDownLatch(1);
		// The GL executor is static and runs one task at a time in order, so when this countDown
		// runs, the javaResult posted above has already run.
		activity.runOnGLThread(done::countDown);
		done.await(5, TimeUnit.SECONDS);
		assertEquals("javaResult(4, 5, 6, -1) on GLThread", ShadowLog.getLogsForTag("NativeInterface").get(0).msg);
	}

	@Test
	public void setUnShowAnswersZero() {
		assertEquals(0, NativeCallJava.setUnShow());
	}
}
