/*
 * Checks that candapp, the application Robolectric builds from the manifest, starts the pay SDK,
 * the ad SDK and OpenApi in onCreate, and that the SIM operator decides whether OpenApi starts.
 */
package org.cocos2dx.simplegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.sdk.core.SdkManager;
import app.sdk.runtime.bridge.NativeBridge;

@RunWith(RobolectricTestRunner.class)
public class CandappTest {

	@Test
	public void hostStartsPaySdkAdSdkAndOpenApi() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof candapp);
		assertTrue(SdkManager.getInstance().isReady());
		assertNotNull(NativeBridge.getHandler());
		assertEquals(1, ShadowLog.getLogsForTag("OpenApi").size());
		// One Etap line means EtapLib.init logged and no ad load has run yet.
		assertEquals(1, ShadowLog.getLogsForTag("Etap").size());
	}

	@Test
	public void simCountryGateKeepsOpenApiOff() {
		candapp app = (candapp) RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// In the list, outside it, and under five characters though its first three are listed.
		String[] operators = {"23001", "46000", "4220"};
		int[] openApiStarts = {0, 1, 1};
		for (int i = 0; i < operators.length; i++) {
			shadowOf(tm).setSimOperator(operators[i]);
			// Clearing first makes each count cover only this onCreate run, not start-up or the
			// loop's earlier rounds.
			ShadowLog.clear();
			app.onCreate();
			assertEquals(operators[i], openApiStarts[i], ShadowLog.getLogsForTag("OpenApi").size());
		}
	}
}
