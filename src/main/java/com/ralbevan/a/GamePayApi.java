/*
 * Declares the pay SDK's calls as fire-and-forget: each returns nothing and answers only through
 * the callback it is given, so a caller learns readiness, the payment outcome or catalogue data
 * only when that callback fires.
 */
package com.ralbevan.a;

import android.app.Activity;
import android.app.Application;

import java.util.List;

/**
 * The pay SDK's API, as GameGPay.getAPI() hands it out.
 */
@Api
public interface GamePayApi {

	void initSdk(Application application, String serviceId, InitSdkCallback callback);

	void pay(Activity activity, String payCode, PayCallback callback);

	void getPayItem(String payCode, GetPayItemCallback callback);

	void listPayItems(ListPayItemsCallback callback);

	/**
	 * resultCode 0 means paid; any other code is a failure.
	 */
	interface PayCallback {
		void onResult(int resultCode, String resultInfo);
	}

	/**
	 * A PayCallback that also hears when the payment began and its transaction id.
	 */
	interface PayCallbackEx extends PayCallback {
		void onPaymentBegan();

		/**
		 * For a paid payment GameGPayTest hears onPaymentBegan, then onPaymentTRX, then onResult,
		 * in that order.
		 */
		void onPaymentTRX(String payTrx);
	}

	/**
	 * Gets null for an unknown code, a bad reply or a timeout.
	 */
	interface GetPayItemCallback {
		void onResult(GamePayItem payItem);
	}

	/**
	 * Gets an empty list, never null, for a bad reply or a timeout.
	 */
	interface ListPayItemsCallback {
		void onResult(List<GamePayItem> payItems);
	}
}
