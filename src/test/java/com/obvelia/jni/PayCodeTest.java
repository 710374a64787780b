/*
 * Drives NativeCallJava.showPay through pay ids 1 to 11 and reads the runtime NativeBridge's
 * "dmtos" log to see which pay code each id reached. It then checks that a payment made less than
 * 10 s after the last one is refused.
 */
package com.obvelia.jni;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import app.sdk.runtime.bridge.NativeBridge;

/**
 * The pay client runs on Robolectric's clock here, so payments can be 10 s apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.sdk.platform.pay")
public class PayCodeTest {

	@Test
	public void payIdsMapToCodesAndPaymentsAreTenSecondsApart() {
		NativeCallJava.init(Robolectric.buildActivity(Cocos2dxActivity.class).setup().get());
		// Entry payId - 1 holds the code expected for that id, and ids 7 to 10 all map to
		// F0085FC9.
		String[] codes = {"0A3ABBEB", "2C634A77", "3E247329", "3E99EC5E", "71D68F30", "C100CCC6",
				"F0085FC9", "F0085FC9", "F0085FC9", "F0085FC9"};
		// Ids 1 to 10, then one outside the table, which keeps the last code.
		for (int payId = 1; payId <= 11; payId++) {
			// A gap of exactly 10 s is still accepted, because every round here expects a new
			// native request.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
			NativeCallJava.showPay(1, 1, payId, 1, 0);
			shadowOf(getMainLooper()).idle();
			List<ShadowLog.LogItem> requests = ShadowLog.getLogsForTag("dmtos");
			assertEquals("pay " + codes[Math.min(payId, 10) - 1] + ": unpaid", requests.get(requests.size() - 1).msg);
		}
		// 9999 ms is 1 ms short of the gap, so this call is expected to be refused with -1001.
		ShadowSystemClock.advanceBy(Duration.ofMillis(9999));
		NativeCallJava.showPay(1, 1, 1, 1, 0);
		shadowOf(getMainLooper()).idle();
		List<ShadowLog.LogItem> results = ShadowLog.getLogsForTag("GPay.fail=");
		// Ids 1 to 11 gave 11 unpaid results, and this refusal is the 12th line under GPay.fail=.
		assertEquals(12, results.size());
		assertEquals("-1001:" + NativeBridge.lfox(6), results.get(11).msg);
	}
}
