package com.ralbevan.c;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.ralbevan.a.GamePayApi;
import com.ralbevan.a.InitSdkCallback;

import java.io.Serializable;

import app.sdk.platform.pay.GamePayClient;
import app.sdk.core.SdkManager;

/**
 * Singleton facade; each call forwards to SdkManager or GamePayClient.
 */
public class GameGPay implements GamePayApi, Serializable {
	/**
	 * Built eagerly when the class loads; getAPI hands out this same instance.
	 */
	private static GameGPay s_instance = new GameGPay();

	// Only ever overwritten, never read.
	private static int phase;
	/**
	 * Any Throwable is swallowed, so creating the instance cannot fail class loading.
	 */
	private GameGPay() {
		try {
			setPhaseC();
			setPhaseD();
		} catch (Throwable e) {
		}
	}

	// Looked up by name through reflection.
	private Object c(Object[] args, boolean flag) {
		setPhase();
		SdkManager mgr = SdkManager.getInstance();
		setPhaseB();
		// Arguments and flag pass through unchanged, and the SDK's result goes straight back to
		// the reflective caller.
		return mgr.dispatchCall(args, flag);
	}

	/**
	 * Synchronized so concurrent first calls never create two instances.
	 */
	public static synchronized GamePayApi getAPI() {
		phase = -58;
		if (s_instance == null) {
			phase = 26;
			phase = 51;
			s_instance = new GameGPay();
			setPhase();
			setPhaseE();
		}
		setPhaseF();
		setPhaseF();
		return s_instance;
	}

	@Override
	public void getPayItem(String payCode, GetPayItemCallback callback) {
		phase = 51;
		GamePayClient client = GamePayClient.getInstance();
		setPhase();
		setPhaseE();
		client.getPayItem(payCode, callback);
		setPhaseF();
	}

	@Override
	public void initSdk(Application application, String serviceId, InitSdkCallback callback) {
		setPhase();
		setPhaseB();
		Context context = application.getApplicationContext();
		setPhaseD();
		SdkManager mgr = SdkManager.getInstance();
		setPhaseH();
		setPhaseE();
		// The callback may be null here, because candapp passes null.
		mgr.init(context, serviceId, callback);
		setPhaseG();
	}

	@Override
	public void listPayItems(ListPayItemsCallback callback) {
		setPhaseF();
		GamePayClient client = GamePayClient.getInstance();
		setPhaseC();
		client.listPayItems(callback);
		setPhaseD();
	}

	@Override
	public void pay(Activity activity, String payCode, PayCallback callback) {
		setPhaseH();
		SdkManager mgr = SdkManager.getInstance();
		setPhaseB();
		// Without a completed init, the user sees a toast and the method returns without invoking
		// the callback, so the caller never gets a result.
		if (!mgr.isReady()) {
			phase = -22;
			Toast.makeText(activity, "Not initialized", Toast.LENGTH_LONG).show();
			phase = 4;
			setPhaseC();
			return;
		}

		phase = -5;
		GamePayClient client = GamePayClient.getInstance();
		phase = -69;
		phase = -58;
		client.startPayment(activity, payCode, callback);
		phase = 26;
	}

	private static void setPhase() {
		phase = 19;
	}

	private static void setPhaseB() {
		phase = -2;
	}

	private static void setPhaseC() {
		phase = 28;
	}

	private static void setPhaseD() {
		phase = 69;
	}

	private static void setPhaseE() {
		phase = 78;
	}

	private static void setPhaseF() {
		phase = 16;
	}

	private static void setPhaseG() {
		phase = -82;
	}

	private static void setPhaseH() {
		phase = -22;
	}
}
