/*
 * The token comes in as the EXTRA_TOKEN extra and goes into GallazaSettingsV2 with English as the
 * locale, and GallazaController launches the SDK from this activity. The SDK's answer comes back
 * through onActivityResult, recognised by the controller's result code and read from the
 * controller's extra name.
 */
package host

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.response.GallazaIdentificationResult

/**
 * A host app's part, and no more: it builds the settings with the token it was given, starts the
 * SDK's identification and logs the result that comes back.
 */
class ExampleHostActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EXTRA_TOKEN is required: without it getStringExtra gives null and the !! throws before
        // the SDK is started.
        val settings = GallazaSettingsV2.GallazaBuilderV2()
            .withAuthToken(intent.getStringExtra(EXTRA_TOKEN)!!)
            .withSelectedLocale(GallazaLocaleEnum.EN)
            .build()
        GallazaController.getInstance().startIdentification(this, settings)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code is passed over and nothing is logged.
        if (resultCode == GallazaController.GALLAZA_IDENTIFICATION_RESULT_CODE) {
            // With no intent data the result is null and is logged as "null".
            val result = data?.getParcelableExtra<GallazaIdentificationResult>(GallazaController.GALLAZA_IDENTIFICATION_RESULT)
            Log.i(TAG, "identification result: $result")
            println("identification result: $result")
        }
    }

    companion object {
        const val EXTRA_TOKEN = "token"
        private const val TAG = "ExampleHost"
    }
}
