package app.sdk.platform.bridge;

/**
 * Stand-in for the pay client's JNI bridge to libdmtos, which is not in this source. Its hidden
 * strings are the same opaque tokens as app.sdk.runtime.bridge.NativeBridge's.
 */
public class NativeBridge {

    public static String lfox(int index) {
        return app.sdk.runtime.bridge.NativeBridge.lfox(index);
    }
}
