package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.documents.DocumentTypeResourceMapper
import app.ids.R
import app.result.state.ResultState
import com.gallaza.gallazaSdk.features.confirmation.ui.uiviewmodel.ConfirmationDocumentStepTitleViewModel
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PartnerInfo
import documenttype.FlowState
import java.util.Locale
import ui.animation2.ResultStepsBuilder

/**
 * What the confirmation screen shows for the chosen document: its picture, its name and the titles
 * of the steps it takes.
 */
class ConfirmationViewModel : ViewModel() {

    class ConfirmationData(
        val documentImageRes: Int,
        val stepTitleRes: Int,
        val stepListRes: List<ConfirmationDocumentStepTitleViewModel>
    )

    private val confirmationDataMutable = MutableLiveData<ConfirmationData?>()
    val confirmationData: LiveData<ConfirmationData?> get() = confirmationDataMutable

    fun loadConfirmationData(document: FlowState, partnerInfo: PartnerInfo, locale: Locale) {
        val documentType = document.getDocumentTypeData().getEnum()
        val steps = when (val state = ResultStepsBuilder().createSteps(document, locale)) {
            is ResultState.ResultAvailableGarveLioStep -> state.data
            is ResultState.ResultDefaultGarveLioStep -> state.data
        }
        confirmationDataMutable.value = ConfirmationData(
            DocumentTypeResourceMapper.getDocumentTitleRes(documentType),
            documentNameRes(documentType),
            steps.map { ConfirmationDocumentStepTitleViewModel(it.resultsTitleViewModel) }
        )
    }

    private fun documentNameRes(documentType: DocumentTypeEnum): Int = when (documentType) {
        DocumentTypeEnum.PASSPORT -> R.string.gallaza_passport_title
        DocumentTypeEnum.NATIONAL_PASSPORT -> R.string.gallaza_national_passport_title
        DocumentTypeEnum.ID_CARD -> R.string.gallaza_id_card_title
        DocumentTypeEnum.OLD_ID_CARD -> R.string.gallaza_old_id_title
        DocumentTypeEnum.DRIVER_LICENSE -> R.string.gallaza_drivers_license_title
        DocumentTypeEnum.PROVISIONAL_DRIVER_LICENSE -> R.string.gallaza_provisional_drivers_license_title
        DocumentTypeEnum.RESIDENCE_PERMIT -> R.string.gallaza_residence_permit_title
        else -> R.string.gallaza_other_type_document_title
    }
}
