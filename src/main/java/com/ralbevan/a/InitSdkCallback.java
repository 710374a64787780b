/*
 * One method, so callers can pass it as a lambda, as the tests do.
 */
package com.ralbevan.a;

/**
 * Hears the outcome of GamePayApi.initSdk: status 0 when the SDK is ready, -1 when it failed.
 */
public interface InitSdkCallback {
	void onResult(int status, String message);
}
