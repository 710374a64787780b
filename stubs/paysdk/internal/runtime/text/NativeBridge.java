package paysdk.internal.runtime.text;

/**
 * Stand-in for the pay SDK's native string table, which is not in this source. The strings stay
 * hidden: an opaque token per index, the same on every call.
 */
public class NativeBridge {

    public static String getString(int index) {
        return "str#" + index;
    }
}
