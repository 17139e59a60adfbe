/*
 * Rebuilds the flow's remaining steps from the retake steps of the stored primary identification
 * result, saves those steps with the completion handler, and resets navigation. An NFC step is
 * appended only when NFC did not fail, a retry is requested, and NFC mode is neither NFC_OFF nor
 * TRUSTED_SERVICE. Otherwise, if NFC reading is required, NFC is removed from the current
 * document's original steps and NFC mode is switched.
 */
package app.flow

import documenttype.Step2
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.navigation.domain.models.NFCOptionalFlowType

internal class RetakeStepsExecutor(private val gallazaMainViewModel: GallazaMainViewModel) :
    Action {

    override fun execute() {
        // Both !! throw unless a primary result with retake steps is stored before execute runs.
        val manualStatus = gallazaMainViewModel.storeIdentificationCallbackStatus.getPrimaryResult()!!
        val retakeSteps = manualStatus.retakeSteps!!

        val steps =
            gallazaMainViewModel.mapRetakeSteps(retakeSteps)

        gallazaMainViewModel.stepsCompletionHandler!!.saveRetakeSteps(retakeSteps)

        val list = ArrayList<Step2>()

        steps.forEach {
            list.add(Step2.NamedStep(it.toString()))
        }

        if (!manualStatus.nfcFailed &&
            manualStatus.nfcRetry &&
            gallazaMainViewModel.flowSettingsStore!!.nfcOptionalFlowType != NFCOptionalFlowType.NFC_OFF &&
            gallazaMainViewModel.flowSettingsStore!!.nfcOptionalFlowType != NFCOptionalFlowType.TRUSTED_SERVICE
        ) {
            list.add(Step2.NamedStep("NFC"))
            gallazaMainViewModel.setRemainingSteps(list)
            gallazaMainViewModel.resetNavigation()
            return
        }

        if (gallazaMainViewModel.flowSettingsStore!!.isNfcReadingRequired()) {
            gallazaMainViewModel.currentDocumentStore.getCurrentDocument()?.let { it.setOriginalSteps(it.getOriginalSteps().filterNot { step -> step.name == "NFC" }.toMutableList()) }

            // Secure partners get TRUSTED_SERVICE and others NFC_OFF; either value keeps a later
            // run from appending NFC again.
            if (gallazaMainViewModel.flowSettingsStore!!.partnerInfo.isPartnerSecure) {
                gallazaMainViewModel.flowSettingsStore!!
                    .nfcOptionalFlowType = NFCOptionalFlowType.TRUSTED_SERVICE
            } else {
                gallazaMainViewModel.flowSettingsStore!!.nfcOptionalFlowType = NFCOptionalFlowType.NFC_OFF
            }
        }

        // The steps start before the first retake step, where navigate() opens its camera.
        gallazaMainViewModel.setRemainingSteps(list)
        gallazaMainViewModel.resetNavigation()
    }
}
