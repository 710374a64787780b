/*
 * Stand-in for the pay SDK's native library libdmtos, which is not in this source. It is empty:
 * the build compiles it to target/libdmtos.so only so that SdkManager's
 * System.loadLibrary("dmtos") succeeds. The native side's work is done in Java by the stand-in
 * app.sdk.runtime.bridge.NativeBridge.
 */
