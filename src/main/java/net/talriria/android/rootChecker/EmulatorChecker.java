/*
 * Combines string tests on android.os.Build fields into one static check, so callers need no
 * instance or Context.
 */
package net.talriria.android.rootChecker;

import android.os.Build;

/**
 * Tells whether the app runs on an emulator, from the build's fingerprint, model, hardware and
 * product names.
 */
public final class EmulatorChecker {
    /**
     * The private constructor leaves isEmulator as the only way to use the class.
     */
    private EmulatorChecker() {
    }

    public static boolean isEmulator() {
        // Any one match makes the result true; only the last test needs two fields, brand and
        // device, both starting with "generic".
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk_gphone")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("simulator")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
