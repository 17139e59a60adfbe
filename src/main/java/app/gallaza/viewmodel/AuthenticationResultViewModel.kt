/*
 * Holds the latest authentication result for observers, and maps retake steps to a list of Step
 * through an IdentificationResultsManager that each instance creates for itself.
 */
package app.gallaza.viewmodel

import androidx.lifecycle.MutableLiveData
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.RetakeSteps
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import results.IdentificationResultsManager

class AuthenticationResultViewModel {
    val stepBuilder = IdentificationResultsManager()
    var authenticationResult: MutableLiveData<AuthenticationResultResponseInternal> = MutableLiveData()
        private set

    fun postAuthenticationResult(authenticationResultResponse: AuthenticationResultResponseInternal) {
        // setValue throws if called off the main thread, and it notifies active observers before
        // it returns.
        authenticationResult.setValue(authenticationResultResponse)
    }

    fun buildRetakeSteps(retakeSteps: RetakeSteps): List<Step> {
        return stepBuilder.mapRetakeSteps(retakeSteps)
    }
}
