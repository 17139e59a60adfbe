/*
 * Guesses whether the app runs on an emulator by matching android.os.Build fields against known
 * emulator markers. The checks are ORed, so any single match returns true; brand and device must
 * both start with "generic" to count as one match.
 */
package gallaza.support

import android.os.Build

object EmulatorDetector {

    fun isEmulator(): Boolean {
        val brand = Build.BRAND
        val device = Build.DEVICE
        val fingerprint = Build.FINGERPRINT
        val hardware = Build.HARDWARE
        val model = Build.MODEL
        val manufacturer = Build.MANUFACTURER
        val product = Build.PRODUCT

        // Matching is case-sensitive, and product.contains("sdk") alone matches any PRODUCT
        // containing sdk_google, google_sdk or sdk_x86, e.g. a PRODUCT of "sdk_gphone_x86" returns
        // true through that check.
        return (
                (brand.startsWith("generic") && device.startsWith("generic")) ||
                        fingerprint.startsWith("generic") ||
                        fingerprint.startsWith("unknown") ||
                        hardware.contains("goldfish") ||
                        hardware.contains("ranchu") ||
                        model.contains("google_sdk") ||
                        model.contains("Emulator") ||
                        model.contains("Android SDK built for x86") ||
                        manufacturer.contains("Genymotion") ||
                        product.contains("sdk_google") ||
                        product.contains("google_sdk") ||
                        product.contains("sdk") ||
                        product.contains("sdk_x86") ||
                        product.contains("vbox86p") ||
                        product.contains("emulator") ||
                        product.contains("simulator")
                )
    }

}
