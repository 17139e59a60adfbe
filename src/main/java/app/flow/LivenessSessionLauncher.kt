/*
 * Initializes the liveness view model, but only when obtainFaceTecPresence returns non-null. It
 * picks the face scan processor by whether the settings mark the flow as face authentication. It
 * reads the UI and global settings from the GallazaController singleton. It then passes these
 * together with the license source, session token fetcher and internal logging handler taken from
 * the view model's DI provider.
 */
package app.flow

import androidx.appcompat.app.AppCompatActivity
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.liveliness.GallazaLivenessUISettings
import com.gallaza.gallazaSdk.api.logging.GallazaSDKLoggingSettings
import liveness.LivenessViewModel

internal class LivenessSessionLauncher(
    private val activity: AppCompatActivity,
    private val livenessesViewModel: LivenessViewModel,
    private val gallazaMainViewModel: GallazaMainViewModel
) : StartLivenessCommand {

    override fun execute() {
        if (livenessesViewModel.obtainFaceTecPresence() != null){

            // Face authentication uses the authentication processor; every other flow uses the
            // identification processor.
            val faceMapProcessor =
                if (gallazaMainViewModel.gallazaSettings.faceAuthenticationInitialization.isFaceAuthentication) {
                    gallazaMainViewModel.diProvider.authenticationFaceScanProcessor()
                } else {
                    gallazaMainViewModel.diProvider.identificationFaceScanProcessor()
                }

            // These settings come from the controller singleton, whereas
            // gallazaMainViewModel.gallazaSettings is used only to choose the processor.
            val gallazaLivenessUISettingsV2: GallazaLivenessUISettings =
                GallazaController.getInstance().getSettings()
                    .gallazaUISettingsV2.gallazaLivenessUISettingsV2
            val gallazaSettingsV2: GallazaSettingsV2 =
                GallazaController.getInstance().getSettings()

            // Full logging is enabled only for the FULL level.
            livenessesViewModel.initialize(
                activity,
                "DEVICE_KEY_IDENTIFIER_PLACEHOLDER",
                gallazaLivenessUISettingsV2,
                gallazaSettingsV2,
                GallazaController.getInstance().getSettings()
                    .gallazaSDKLoggingEnum == GallazaSDKLoggingSettings.GallazaSDKLoggingEnum.FULL,
                GallazaSDKLoggingSettings.GallazaSDKLoggingConstants.gallazaLivenessFeatureLogging,
                gallazaMainViewModel.diProvider.livenessProvider.licenseSource,
                faceMapProcessor,
                gallazaMainViewModel.diProvider.livenessProvider.sessionTokenFetcher,
                gallazaMainViewModel.internalLoggingHandler
            )
        }
    }

}
