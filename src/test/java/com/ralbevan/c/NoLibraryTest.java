/*
 * Checks the path where native loading fails: initSdk still calls back, once, with status -1 and
 * the plain message "failed", and the SDK manager stays not ready.
 */
package com.ralbevan.c;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.sdk.core.SdkManager;

/**
 * Runs under a plain mvn test (not -Dtest), in its own surefire execution (pom.xml) whose JVM can't
 * find the native library: candapp still starts, and a caller of initSdk hears the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class NoLibraryTest {

	@Test
	public void missingLibraryFailsInitAndCallerHearsIt() {
		List<String> heard = new ArrayList<>();
		GameGPay.getAPI().initSdk(RuntimeEnvironment.getApplication(), "id", (status, message) -> heard.add(status + ":" + message));
		shadowOf(getMainLooper()).idle();
		// The one-element list also fixes the count, so a second callback or a ready answer would
		// fail here.
		assertEquals(Arrays.asList("-1:failed"), heard);
		assertFalse(SdkManager.getInstance().isReady());
	}
}
