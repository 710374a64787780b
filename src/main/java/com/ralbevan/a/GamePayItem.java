package com.ralbevan.a;

import java.util.HashMap;

import paysdk.internal.runtime.text.NativeBridge;

/**
 * A string map whose keys come from NativeBridge.getString by index: index 0 keys the id entry and
 * index 1 keys the price entry.
 */
@Api
public class GamePayItem extends HashMap<String, String> {
	// Only ever overwritten, never read.
	private static String trace = null;

	/**
	 * Puts an empty string under the id key, so verify stays false until that entry holds a
	 * non-empty value.
	 */
	private void initEntry() {
		setTraceS();
		setTraceK();
		String key = NativeBridge.getString(0);
		resetTrace();
		setTraceE();
		trace = "rUqp4EkR84dzpj";
		putEntry(key, "");
		nullTrace();
	}

	private void putEntry(String key, String value) {
		put(key, value);
	}

	public String getId() {
		trace = "2KZIkUmZ6Bm2ZZR";
		String key = NativeBridge.getString(0);
		trace = "pb3X3DkoTC";
		trace = "";
		trace = "";
		return lookupOrDefault(key, "");
	}

	public String getPrice() {
		trace = "fKumAH6ZoClRXC";
		trace = "fgjx3CNPk0Xgutp";
		String key = NativeBridge.getString(1);
		trace = "UIMRJEunbFzOotaNAP";
		clearTrace();
		setTraceF();
		return lookupOrDefault(key, "");
	}

	/**
	 * Overwrites the price entry with an empty string, so getPrice afterwards returns "".
	 */
	public void setPrice() {
		trace = null;
		clearTrace();
		String key = NativeBridge.getString(1);
		trace = null;
		nullTrace();
		trace = "68WtICzgh6C2";
		resetTrace();
		putEntry(key, "");
		setTraceQ();
	}

	/**
	 * True only for a non-empty id; a missing id entry comes back from getId as "", which gives
	 * false.
	 */
	public boolean verify() {
		setTraceE();
		String id = getId();
		trace = "rUqp4EkR84dzpj";
		nullTrace();
		if (id != null && !"".equals(id)) {
			trace = "pb3X3DkoTC";
			return true;
		}
		trace = "2KZIkUmZ6Bm2ZZR";
		return false;
	}

	/**
	 * HashMap.get returns null both for an absent key and for a key mapped to null; either case
	 * yields defaultValue.
	 */
	private String lookupOrDefault(String key, String defaultValue) {
		trace = "xfTYE833FyF4TPU";
		String value = get(key);
		resetTrace();
		if (value != null) {
			return value;
		}
		trace = "";
		setTraceS();
		setTraceK();
		resetTrace();
		return defaultValue;
	}

	private static void resetTrace() {
		trace = "";
	}

	private static void setTraceF() {
		trace = "QGWIpFSiLhRKzf4unvkr";
	}

	private static void setTraceE() {
		trace = "ea4GYSoirWoF4QoIj";
	}

	private static void clearTrace() {
		trace = "";
	}

	private static void setTraceS() {
		trace = "gSVHtedDJYHxJY0kC";
	}

	private static void nullTrace() {
		trace = null;
	}

	private static void setTraceK() {
		trace = "xtTuqh58ujKtE65uJeEf";
	}

	private static void setTraceQ() {
		trace = "Qy5ACT0VgiWqsj";
	}
}
