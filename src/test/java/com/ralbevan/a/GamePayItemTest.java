/*
 * Checks GamePayItem: verify stays false for an empty item or an empty id under key getString(0)
 * and turns true once the id is set, and setPrice is expected to clear the price and keep the id.
 */
package com.ralbevan.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import paysdk.internal.runtime.text.NativeBridge;

public class GamePayItemTest {

	@Test
	public void verifyNeedsNonEmptyIdAndSetPriceEmptiesPrice() {
		GamePayItem item = new GamePayItem();
		assertFalse(item.verify());
		item.put(NativeBridge.getString(0), "");
		assertFalse(item.verify());
		item.put(NativeBridge.getString(0), "0A3ABBEB");
		item.put(NativeBridge.getString(1), "2.00");
		assertTrue(item.verify());
		item.setPrice();
		assertEquals("", item.getPrice());
		assertEquals("0A3ABBEB", item.getId());
	}
}
