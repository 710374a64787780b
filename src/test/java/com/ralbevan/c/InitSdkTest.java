/*
 * Checks the first bring-up of the SDK: raw dispatcher calls made before init return null. After
 * initSdk, the caller hears status 0, and the call flagged true is replayed so that its item reply
 * reaches the Handler.
 */
package com.ralbevan.c;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.sdk.runtime.bridge.NativeBridge;
import paysdk.internal.runtime.bridge.Dispatcher;

/**
 * A plain Application, so the SDK is first brought up by the test's own call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitSdkTest {

	@Test
	public void callerHearsReadyAndQueuedRawCallIsReplayed() throws InterruptedException {
		List<String> heard = new ArrayList<>();
		Handler handler = new Handler(getMainLooper(), message -> heard.add(message.what + " " + message.obj));
		// Both calls answer null before init, and the two answers counted below leave room for a
		// reply only to the call flagged true.
		assertNull(Dispatcher.dispatch(new Object[]{200020, "NOSUCH", handler}, false));
		assertNull(Dispatcher.dispatch(new Object[]{200020, "2C634A77", handler}, true));

		GameGPay.getAPI().initSdk(RuntimeEnvironment.getApplication(), "id", (status, message) -> heard.add(status + ":" + message));
		// The queued call is replayed on a thread of its own.
		for (int i = 0; i < 200 && heard.size() < 2; i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(2, heard.size());
		assertTrue(heard.contains("0:" + NativeBridge.lfox(26)));
		assertTrue(heard.stream().anyMatch(reply -> reply.startsWith("200020 {") && reply.contains("2C634A77")));
	}
}
