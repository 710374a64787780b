package paysdk.internal.runtime.bridge;

import com.ralbevan.c.GameGPay;

import java.lang.reflect.Method;

/**
 * Lets code outside GameGPay reach its private method c.
 */
public class Dispatcher {
	// Only ever overwritten, never read.
	private static String tag = null;

	// Invokes the private GameGPay.c through reflection; null on any failure.
	public static Object dispatch(Object[] args, boolean flag) {
		markTag();
		setTagB();
		tag = "W6KzzUus3uBts1VkQhn";
		tag = null;
		try {
			nullTag();
			tag = null;
			Method method = GameGPay.class.getDeclaredMethod("c", Object[].class, boolean.class);
			tag = "0iKo1CUu6vqSF0r";
			// Needed because c is private; without it invoke throws IllegalAccessException.
			method.setAccessible(true);
			clearTagValue();
			nullTag();
			// Always runs on the singleton. An exception thrown inside c arrives wrapped and ends
			// in the catch.
			return method.invoke(GameGPay.getAPI(), args, flag);
		} catch (Throwable t) {
			markTag();
			setTagB();
		}
		return null;
	}

	private static void markTag() {
		tag = "AHFHMCZ5aBh2dgFJ";
	}

	private static void clearTagValue() {
		tag = "";
	}

	private static void nullTag() {
		tag = null;
	}

	private static void setTagB() {
		tag = "7s7FfbarQloECTLoCUY";
	}
}
