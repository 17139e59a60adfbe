/*
 * Prepares and initializes the FaceTec SDK in production mode. loadOcrLocalization reads a raw
 * JSON resource and hands it to the SDK's OCR localization. initializeInProductionMode initializes
 * with the license key and the two fixed keys. initializeWithSettings first sets a customization
 * built from the liveness UI settings and partner info, then loads OCR localization, then
 * initializes the same way, and the supplied callback receives the initialization outcome.
 */
package app.liveness2

import android.content.Context
import app.ids.RawRes
import app.liveness.models.LivelinessLicense
import com.facetec.sdk.FaceTecSDK
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import java.io.IOException
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject
import facetecui.FaceTecStatusHelper

/**
 * Handles ZoomSDK initialization.
 */
class ZoomSdkInitializer {

    /**
     * This PEM public key and encryptionKey are passed unchanged to both initialization calls.
     */
    private val publicKey =
        "-----BEGIN PUBLIC KEY-----\n" + "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArHQrrYUheFa1TE2/UHV5\n" + "7DeNI6H7ksrPyHZR4Asm60Cp1qyy3xeJrDFtmOd08s+bhK2l8E4r+SWFuiCcnP0Z\n" + "ZpolS1WHdz7J1Fh9Yz5H2/UtXrs632ALOF/x5ub3SwjT85AM1+qBVZ22juFe3h+x\n" + "N/2k7ZLP9b2Ol/2za7LMhgu5F2xzKkx319MksbMWeTrDeMqVFsvzjHhSgg2quSpj\n" + "q/4t2Q4xMXgf6Fy0sNdlDYaY5QPPG+s7E/yJMHlWrH6rrDdi2Jaic8OZfnyRonWi\n" + "GXoJCu2qyesUBTxM0Ip60U8FRgMfP6Adpq+i8ziRPbMO+zRUhSeCBuBp8zGRcWOd\n" + "jwIDAQAB\n" + "-----END PUBLIC KEY-----\n"
    private val encryptionKey = "YOUR_DEVICE_KEY_IDENTIFIER"

    /**
     * Function that loads localization of ocr.
     */
    fun loadOcrLocalization(context: Context) {
        // An IOException or JSONException ends the method silently, leaving OCR localization
        // unconfigured.
        try {
            val input = context.resources.openRawResource(RawRes.ocrLocalization)
            // The buffer is sized by available() and filled by a single read before the stream is
            // closed.
            val buffer = ByteArray(input.available())
            input.read(buffer)
            input.close()

            val localized = String(buffer, Charset.forName("UTF-8"))
            // The text must be one JSON object; other content throws JSONException.
            val ocrJson = JSONObject(localized)

            FaceTecSDK.configureOCRLocalization(ocrJson)
        } catch (e: IOException) {
        } catch (e: JSONException) {
        }
    }

    /**
     * Function that initializes Zoom sdk with default settings.
     */
    fun initializeInProductionMode(
        activityContext: Context,
        livelinessLicense: LivelinessLicense,
        zoomInitializationCallback: FaceTecSDK.InitializeCallback
    ) {
        FaceTecSDK.initializeInProductionMode(
            activityContext,
            livelinessLicense.licenseKey,
            encryptionKey,
            publicKey,
            zoomInitializationCallback
        )
    }

    /**
     * Function that initializes Zoom sdk with current settings.
     */
    fun initializeWithSettings(
        activityContext: Context,
        gallazaSettings: GallazaSettingsV2,
        livelinessLicense: LivelinessLicense,
        zoomInitializationCallback: FaceTecSDK.InitializeCallback
    ) {
        val livenessUISettings = gallazaSettings.gallazaUISettingsV2.gallazaLivenessUISettingsV2
        // Throws unless the context is an GallazaMainActivity.
        val context = activityContext as GallazaMainActivity
        // partnerSettings is null before the session's state is loaded, and is passed on unchanged.
        val sessionSettings = context.mainViewModel.flowSettingsStore
        val partnerSettings = sessionSettings?.partnerInfo
        
        // Customization is applied before initialization, built from the liveness UI settings,
        // partner info and full settings.
        FaceTecSDK.setCustomization(
            FaceTecStatusHelper.buildCustomization(
                activityContext,
                livenessUISettings,
                partnerSettings,
                gallazaSettings
            )
        )

        // A localization failure is swallowed inside, so initialization below still runs.
        loadOcrLocalization(activityContext)

        // Same call and keys as initializeInProductionMode, made only after the setup above.
        FaceTecSDK.initializeInProductionMode(
            activityContext,
            livelinessLicense.licenseKey,
            encryptionKey,
            publicKey,
            zoomInitializationCallback
        )
    }
}
