/*
 * Maps a URL response into an automatic identification status, keeps it in a public field and
 * forwards it to the status update use case.
 */
package app.identification

import statusupdate.UpdateAutoStatusUseCase
import resultmapping.AutoIdentificationStatusMapper
import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.URLResponse

class AutoIdentificationPresenter(
    private val updateIdentificationStatusAutoAfterResultsUseCase: UpdateAutoStatusUseCase,
) {

    /**
     * Set only by handleUrlResponse; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mappedIdentificationResult: AutoIdentificationStatus

    fun handleUrlResponse(urlResponse: URLResponse) {
        mappedIdentificationResult = AutoIdentificationStatusMapper.map(urlResponse)
        updateIdentificationStatusAutoAfterResultsUseCase.update(mappedIdentificationResult)
    }

}
