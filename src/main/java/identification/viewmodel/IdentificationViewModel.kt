/*
 * Loads an identification result, stores it and routes it by status to approval, denial,
 * suspicion, review or failure handling, mostly by calling into GallazaMainViewModel. `start()`
 * clears and re-creates the Rx subscription to the GarveLioHandler stream. Each emission stores a
 * secondary result when it is finished, then publishes the data through `resultLiveData`. Callers
 * pass a response to `handleProcessingStatus`, which stores the primary result that
 * `getFirstRetakeStep` later reads, and then to `handleStatusResponse`, which picks a branch. The
 * class also builds styled detail text that shows the document type and issuing country.
 */
package identification.viewmodel

import garvelio.AuthResultStore
import garvelio.GarveLioViewModel
import country.Country
import ui.animation2.ErrorMessageLocalizer
import ui.animation2.ResultStepsBuilder
import io.reactivex.rxjava3.disposables.CompositeDisposable
import errors.ErrorMessageResources
import app.identification.GarveLioView
import events.Event
import liveness2.LivenessStateListener
import app.gallaza.viewmodel.GallazaMainViewModel
import res.R
import identification.flow2.GarveLioHandler
import app.result.state.ResultState
import Sh.GarveLioUIViewModel
import app.flow.Action
import gallaza.support.SchedulerProvider
import app.session.SdkSessionState
import identification.flow.IdentificationFlowContract
import app.identification.GarveLioStateProvider
import documenttype.Step2

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaCallbackController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaIdentificationStatus
import com.gallaza.gallazaSdk.CoreSdkInitialization.models.GallazaDeviceTypeEnum
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.ErrorMessage
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum
import com.gallaza.gallazaSdk.core.domain.models.GallazaProcessingStatus
import com.gallaza.gallazaSdk.core.domain.utils.DeviceType
import com.gallaza.gallazaSdk.core.domain.utils.toGallazaDeviceType
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import com.gallaza.gallazaSdk.garvelio.domain.models.IdentificationResultResponse
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUIViewModelState
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import com.gallaza.gallazaSdk.navigation.domain.models.GallazaFlowType
import com.gallaza.gallazaSdk.idenfycore.networking.Resource

import java.util.Locale

/**
 * Of the nullable collaborators, a null `identificationSessionUIUseCase` turns `loadGarveLio` into
 * a no-op. A null `identificationUserDetailsService` counts as "not embedded" and "no retake"
 * everywhere except `startRetakeFlow`, which dereferences it with `!!`.
 */
internal class IdentificationViewModel(
    val identificationUserDetailsService: SdkSessionState?,
    private val getIdentificationSessionUIUseCase: GarveLioStateProvider,
    private val storeIdentificationSessionData: IdentificationFlowContract?,
    private val garveLioService: GarveLioView,
    private val identificationSessionUIUseCase: GarveLioHandler?,
    private val storeIdentificationCallbackStatusRegular: AuthResultStore,
    private val storeUploadedPhotosStateUseCase: GarveLioViewModel,
    private val rxJavaUtils: SchedulerProvider,
    private val onRetakeStepsListUseCase: Action,
    private val gallazaMainViewModel: GallazaMainViewModel,
) : ViewModel() {

    /**
     * Has no value until `start()` registers the provider's `uiState` as a source; from then on it
     * relays every state unchanged.
     */
    val resultsState = MediatorLiveData<GarveLioUIViewModelState<GarveLioUIViewModel>>()

    /**
     * Set to loading when the subscription starts and to success for each data emission. An
     * `EmptyData` emission leaves it in the loading state.
     */
    private val resultLiveData =
        MutableLiveData<Resource<AuthenticationResultResponseInternal>>()

    /**
     * Returns the same backing object as `resultLiveData`, typed as mutable, so anything holding
     * this property can also set values on it.
     */
    val identificationResultLiveData: MutableLiveData<Resource<AuthenticationResultResponseInternal>>
        get() = resultLiveData

    /**
     * Gets a value only from the non-embedded, non-manual-review branches of `handleApproved` and
     * `handleDenied`.
     */
    private val authResultData = MutableLiveData<Event<AuthenticationResultResponseInternal>>()

    val authResultLiveData: LiveData<Event<AuthenticationResultResponseInternal>>
        get() = authResultData

    /**
     * Only `handleFailure` writes this, and it always posts an `Event` wrapping null.
     */
    private val stringData = MutableLiveData<Event<String?>>()

    val stringLiveData: LiveData<Event<String?>>
        get() = stringData

    /**
     * Pairs the localized error text with the response it came from; `showErrorMessage` is the
     * only writer.
     */
    private val pairData = MutableLiveData<Event<Pair<String, AuthenticationResultResponseInternal>>>()

    val pairLiveData: LiveData<Event<Pair<String, AuthenticationResultResponseInternal>>>
        get() = pairData

    /**
     * Set true by a FINISHED processing status and reset to false by each `start()`; it is read
     * through `isFinished()`.
     */
    private var resultFinished: Boolean = false
    private val detailsMapper = ResultStepsBuilder()
    private val disposables = CompositeDisposable()
    /**
     * Holds the most recent reviewing alert; each call to `showReviewingAlert` replaces it.
     */
    private var retakeDialog: AlertDialog? = null


    private fun showErrorMessage(
        errorMessage: ErrorMessage,
        response: AuthenticationResultResponseInternal
    ) {
        // The device locale's language code, for example "de", is used only when the settings have
        // no selected locale.
        val localeLanguage = Locale.getDefault().language
        val language = gallazaMainViewModel.gallazaSettings.selectedLocale ?: localeLanguage
        val message = ErrorMessageLocalizer.localize(language, errorMessage)
        pairData.value = Event(Pair(message, response))
    }

    private fun handleIdentificationData(identificationData: IdentificationResultResponse) {
        // Only the data variant updates the LiveData; `EmptyData` is deliberately ignored.
        when (identificationData) {
            is IdentificationResultResponse.IdentificationResultResponseData -> {
                resultLiveData.value = Resource.success(identificationData.data)
            }

            is IdentificationResultResponse.EmptyData -> {

            }
        }

    }

    fun setResultFinished(value: Boolean) {
        this.resultFinished = value
    }

    /**
     * Only an explicit `true` from the session counts, so a missing session means the non-embedded
     * path.
     */
    fun isEmbeddedFlow(): Boolean = identificationUserDetailsService?.isImmediateRedirect() == true

    /**
     * The comparison ignores case and checks only for the exact text "0". For example, "0" gives
     * false, while "3", "1" or an empty string give true.
     */
    fun hasAttemptsLeft(authenticationResultResponse: AuthenticationResultResponseInternal) =
        !authenticationResultResponse.attemptsLeft.equals("0", true)

    /**
     * Outside the embedded flow this always reports the error as not handled, without consulting
     * `garveLioService`.
     */
    fun isErrorHandled(gallazaErrorResponse: GallazaErrorResponse): Boolean =
        if (isEmbeddedFlow()) {
            garveLioService.shouldReturnErrorImmediately(gallazaErrorResponse)
        } else {
            false
        }

    /**
     * Requires a non-null session, and an activity that is an GallazaMainActivity when either
     * special branch runs; a null or other activity makes the cast throw. The Zoom ID check takes
     * precedence over the liveness face step, and plain navigation is the fallback.
     */
    fun startRetakeFlow(activity: AppCompatActivity?) {
        // Throws if the session is null, unlike the null-tolerant checks elsewhere in the class.
        val sessionData = identificationUserDetailsService!!

        if (sessionData.isZoomIdCheckUsed()) {
            val permissionHandler = (activity as GallazaMainActivity).zoomIdCheckUseCaseProvider
            permissionHandler.zoomIdCheckController.startZoomIdCheck(ZoomIdCheckInitializationParentVC.GarveLio)
            return
        }
        // `getFirstRetakeStep` needs a stored primary result and at least one retake step, so
        // `handleProcessingStatus(FINISHED)` must have run before this point.
        if (sessionData.isZoomLivenessFaceStep(getFirstRetakeStep())) {
            (activity as GallazaMainActivity).resultListener!!.run {
                bindLifecycle(
                    activity,
                    activity as LivenessStateListener
                )
            }
            // Advances the current document only after the liveness listener is bound.
            releaseSession()
            return
        }

        gallazaMainViewModel.navigate()
    }

    private fun handleFailure(
        response: AuthenticationResultResponseInternal,
        activity: AppCompatActivity?
    ) {
        // Embedded sessions receive the raw response. Otherwise the stored primary result is
        // dropped and a generic error is shown, and building that message requires a non-null
        // activity.
        if (isEmbeddedFlow()) {
            gallazaMainViewModel.onAuthenticationResult(response)
        }
        else {
            gallazaMainViewModel.storeIdentificationCallbackStatus.clearPrimaryResult()
            stringData.value = Event(null)
            gallazaMainViewModel.showGallazaError(
                GallazaError(
                    GallazaErrorResponse(
                        ErrorMessageResources.defaultErrorIdentifier(),
                        ErrorMessageResources.errorMessage(activity!!, ErrorMessageResources.defaultErrorIdentifier())
                    )
                )
            )
        }
    }

    private fun handleFinishedStatus(identificationData: IdentificationResultResponse) {
        // Runs in `doOnNext`, so the secondary result is stored before `handleIdentificationData`
        // publishes the same emission. The status text is compared with FINISHED ignoring case.
        when (identificationData) {
            is IdentificationResultResponse.IdentificationResultResponseData ->
                if (identificationData.data.processingStatus.equals(GallazaProcessingStatus.FINISHED.toString(), true)) {
                    storeIdentificationCallbackStatusRegular.setSecondaryResult(identificationData.data)
                }

            is IdentificationResultResponse.EmptyData ->  Unit
        }
    }

    fun isRetakeAllowed(): Boolean {
        // Embedded sessions never offer a retake; otherwise a retake is offered only when the
        // session reports a successful review.
        if(isEmbeddedFlow()) return false
        val session = identificationUserDetailsService
        return session?.isReviewSuccessful() == true
    }

    fun canRetakeFor(authenticationResultResponse: AuthenticationResultResponseInternal? = null): Boolean {
        if (isEmbeddedFlow()) return false
        // A response that still has attempts blocks this retake. For example, `attemptsLeft` "2"
        // gives false, while "0" (or no response) gives true only if the session review failed.
        if (authenticationResultResponse != null && hasAttemptsLeft(authenticationResultResponse)) {
            return false
        }
        val session = identificationUserDetailsService
        return session?.isReviewFailed() == true
    }

    private fun showReviewingAlert(
        activity: AppCompatActivity?
    ) {
        // A null activity means no dialog is shown and `retakeDialog` is left unchanged.
        val activityVal = activity ?: return
        val builder = AlertDialog.Builder(activityVal, R.style.GallazaHJMMaterialRounded)
        builder.run {
            setTitle(activityVal.resources.getString(R.string.gallaza_identification_under_review))
            setMessage(activityVal.resources.getString(R.string.gallaza_identification_under_review_long))
            setPositiveButton(activityVal.resources.getString(R.string.gallaza_ok)) { _, _ -> showManualReview() }
        }

        // `getButton` returns null until the dialog has been shown, so the text colour is applied
        // after `show()`. The dialog cannot be cancelled, so OK is the only way out, and OK raises
        // the questionnaire flag.
        retakeDialog = builder.create()
        retakeDialog?.show()
        retakeDialog?.setCancelable(false)

        retakeDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(
            ContextCompat.getColor(activityVal, R.color.gallazaColor)
        )
    }

    private fun handleApproved(response: AuthenticationResultResponseInternal) {
        // Outside the embedded flow, manual review takes precedence over publishing the result and
        // starting the delayed navigation.
        if (isEmbeddedFlow()) {
            gallazaMainViewModel.onAuthenticationResult(response)
        } else {
            if (response.willBeManuallyReviewed) {
                showManualReview()
            } else {
                authResultData.value = Event(response)
                postResultNavigation(response)
            }
        }
    }

    /**
     * Throws if no primary result is stored (`!!`) or if the mapped retake list is empty
     * (`first()`).
     */
    private fun getFirstRetakeStep(): Step2 =
        gallazaMainViewModel.mapRetakeSteps(gallazaMainViewModel.storeIdentificationCallbackStatus.getPrimaryResult()!!.retakeSteps).map { step ->
            Step2.NamedStep(step.toString())
        }.first()

    private fun handleSuspected(response: AuthenticationResultResponseInternal) {
        // The suspected-status update runs before any branching, in every case.
        gallazaMainViewModel.updateIdentificationWithSuspectedStatus.execute()

        // An embedded session hands the response over immediately only on the mobile SDK device
        // type; every other case goes to manual review or the pending-NFC event.
        if (isEmbeddedFlow() && DeviceType.toGallazaDeviceType() == GallazaDeviceTypeEnum.MOBILE_SDK) {
            gallazaMainViewModel.onAuthenticationResult(response)
        } else {
            if (response.willBeManuallyReviewed == true) {
                showManualReview()
            } else {
                gallazaMainViewModel.pendingNfcLiveData.value = Event(true)
            }
        }
    }

    private fun handleRetake(
        authenticationResultResponse: AuthenticationResultResponseInternal,
        activity: AppCompatActivity?
    ) {
        // When no attempts are left, the retake error is shown, and the `!!` on activity throws if
        // it is null.
        if (!hasAttemptsLeft(authenticationResultResponse)) {
            gallazaMainViewModel.showGallazaError(
                GallazaError(
                    GallazaErrorResponse(
                        ErrorMessageResources.retakeErrorCode(),
                        ErrorMessageResources.errorMessage(activity!!, ErrorMessageResources.retakeErrorCode())
                    ),
                    false
                )
            )
        } else {
            // Resets the retake steps and switches the flow type before either branch runs. The
            // flow type is set only if `flowSettingsStore` exists.
            onRetakeStepsListUseCase.execute()
            gallazaMainViewModel.flowSettingsStore?.flowType = GallazaFlowType.RETAKE

            // A "USER_ERROR" status only signals a retake through LiveData; any other status
            // starts the retake flow directly from here.
            if (authenticationResultResponse.urjanetStatus == "USER_ERROR") {
                gallazaMainViewModel.retakeLiveData.value = Event(true)
            } else {
                startRetakeFlow(activity)
            }
        }
    }

    private fun postResultNavigation(resultResponse: AuthenticationResultResponseInternal) {
        // Together with the 500 ms delay in `showLoadingAndNavigate`, the result reaches
        // `onAuthenticationResult` about 1400 ms after `handleApproved`, with the document preview
        // shown at the 900 ms mark.
        Handler(Looper.getMainLooper()).postDelayed(
            { showLoadingAndNavigate(resultResponse) }, 900
        )
    }

    private fun showManualReview() {
        gallazaMainViewModel.questionnaireFlagLiveData.value = Event(true)
    }

    fun start() {
        // Can be called again: the flag resets, the old subscription is cleared and the LiveData
        // source is re-registered rather than added twice.
        resultFinished = false
        loadGarveLio()
        observeResultsState()
    }

    private fun observeResultsState() {
        // Drop any earlier registration before adding the source again
        resultsState.removeSource(getIdentificationSessionUIUseCase.uiState)
        resultsState.addSource(getIdentificationSessionUIUseCase.uiState) { state ->
            resultsState.value = state
        }
    }

    private fun loadGarveLio() {
        // Without a handler there is nothing to load, and any earlier subscription stays in place.
        val useCase = identificationSessionUIUseCase ?: return
        // An earlier start's subscription goes, so each result is handled once.
        disposables.clear()
        disposables.add(
            useCase.getGarveLio()
                .subscribeOn(rxJavaUtils.ioScheduler())
                .observeOn(rxJavaUtils.mainScheduler())
                .doOnSubscribe {
                    // `doOnSubscribe` runs on the thread that calls `start()`, not on the main
                    // scheduler. Because setting `value` needs the main thread, `start()` must be
                    // called from it.
                    identificationResultLiveData.value = Resource.loading(null)
                }
                .doOnNext { result ->
                    handleFinishedStatus(result)
                }
                .subscribe { handleIdentificationData(it) }
        )
    }

    private fun releaseSession() {
        // Advances the current document only when one exists.
        gallazaMainViewModel.currentDocumentStore.getCurrentDocument()?.advance()
    }

    override fun onCleared() {
        // Disposing, not just clearing, stops the stream, and the container then refuses any later
        // additions.
        disposables.dispose()
        super.onCleared()
    }

    // region UI mapping

    private fun getDocumentTypeStringRes(currentDocument: DocumentTypeEnum): Int = when (currentDocument) {
        // The `when` has no else branch, so a new `DocumentTypeEnum` value does not compile until
        // it is given a title string here.
        DocumentTypeEnum.AADHAAR -> R.string.gallaza_aadhaar_title
        DocumentTypeEnum.ADDRESS_CARD -> R.string.gallaza_address_card_title
        DocumentTypeEnum.ASYLUM -> R.string.gallaza_asylum_card_title
        DocumentTypeEnum.BORDER_CROSSING -> R.string.gallaza_border_crossing_card_title
        DocumentTypeEnum.DIPLOMATIC_ID -> R.string.gallaza_diplomatic_id_title
        DocumentTypeEnum.DRIVER_LICENSE -> R.string.gallaza_drivers_license_title
        DocumentTypeEnum.ID_CARD -> R.string.gallaza_id_card_title
        DocumentTypeEnum.MILITARY_CARD -> R.string.gallaza_military_card_title
        DocumentTypeEnum.NATIONAL_PASSPORT -> R.string.gallaza_national_passport_title
        DocumentTypeEnum.OLD_ID_CARD -> R.string.gallaza_old_id_title
        DocumentTypeEnum.PAN_CARD -> R.string.gallaza_pan_card_title
        DocumentTypeEnum.PASSPORT -> R.string.gallaza_passport_title
        DocumentTypeEnum.PHOTO_CARD -> R.string.gallaza_photo_card_title
        DocumentTypeEnum.PROOF_OF_AGE_CARD -> R.string.gallaza_proof_of_age_card
        DocumentTypeEnum.PROVISIONAL_DRIVER_LICENSE -> R.string.gallaza_provisional_drivers_license_title
        DocumentTypeEnum.RESIDENCE_PERMIT -> R.string.gallaza_residence_permit_title
        DocumentTypeEnum.SOCIAL_SECURITY_CARD -> R.string.gallaza_social_security_card_title
        DocumentTypeEnum.TRAVEL_CARD -> R.string.gallaza_travel_card_title
        DocumentTypeEnum.VISA -> R.string.gallaza_visa_title
        DocumentTypeEnum.VOTER_CARD -> R.string.gallaza_voter_card_title
        DocumentTypeEnum.WORK_PERMIT -> R.string.gallaza_work_permit_title
        DocumentTypeEnum.OTHER -> R.string.gallaza_other_type_document_title
    }

    /**
     * Passes null as the document when there is no session data store, and leaves the handling of
     * that case to `ResultStepsBuilder`.
     */
    fun getLocalizedDetails(locale: Locale): ResultState =
        detailsMapper.createSteps(storeIdentificationSessionData?.getCurrentDocument(), locale)

    fun buildDetailsText(
        context: Context,
        response: String,
        currentDocument: DocumentTypeEnum,
        country: Country?
    ): SpannableStringBuilder {
        val detailsText = SpannableStringBuilder()
        val userDetails = identificationUserDetailsService

        // When document selection was skipped and the country was not skipped, only the country is
        // shown, for example "response\n\n<country label> <country name>".
        if (userDetails?.isDocumentSelectionSkipped() == true
            && userDetails.getSkippedIssuingCountry() == IssuingCountrySkippedEnum.IssuingCountryNotSkipped
        ) {
            detailsText.append(response).append("\n\n").append(
                context.getString(R.string.gallaza_country_data)
            )
                .append(" ")
            // A null country leaves the label and its trailing space with no name after them.
            country?.let {
                detailsText.append(
                    applyColorSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.gallazaHorizontalTextColor
                            )
                        ),
                        it.name,
                        true
                    )
                )
            }
            return detailsText
        }

        // The general layout shows the bold, coloured document title. The issuer part is appended
        // only when the issuing country was not skipped, giving "response\n\n<item label> <title>
        // <issued by> <country>".
        detailsText.append(response).append("\n\n").append(context.getString(R.string.gallaza_item_data))
            .append(" ")
        detailsText.append(
            applyColorSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.gallazaHorizontalTextColor
                    )
                ),
                context.getString(getDocumentTypeStringRes(currentDocument)),
                true
            )
        )

        if (userDetails?.getSkippedIssuingCountry() == IssuingCountrySkippedEnum.IssuingCountryNotSkipped) {
            detailsText.append(" ").append(
                context.getString(R.string.gallaza_issued_by_payout_screen)
            )
                .append(" ")
            country?.let {
                detailsText.append(
                    applyColorSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.gallazaHorizontalTextColor
                            )
                        ),
                        it.name,
                        true
                    )
                )
            }
        }

        return detailsText
    }

    /**
     * Both spans cover the whole text with EXCLUSIVE_EXCLUSIVE, so text appended after this piece
     * does not inherit the colour or the bold style. Every caller here passes `isBold` as true.
     */
    private fun applyColorSpan(
        what: ForegroundColorSpan,
        text: String,
        isBold: Boolean
    ): SpannableString =
        SpannableString(text).apply {
            setSpan(what, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (isBold) setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    // endregion

    // region Navigation methods

    private fun showReviewingDialog(activity: AppCompatActivity?) {
        showReviewingAlert(activity)
    }

    private fun showLoadingAndNavigate(resultResponse: AuthenticationResultResponseInternal) {
        // Shows the document preview first, then delivers the result 500 ms later on the main
        // looper.
        gallazaMainViewModel.documentPreviewLiveData.value = Event(true)
        Handler(Looper.getMainLooper()).postDelayed(
            { gallazaMainViewModel.onAuthenticationResult(resultResponse) }, 500
        )
    }
    // endregion


    fun handleStatusResponse(
        response: AuthenticationResultResponseInternal,
        activity: AppCompatActivity?
    ) {
        // Status strings are compared exactly; any value not matching the four known statuses,
        // including null, falls through to `handleFailure`.
        val status = response.identificationStatus

        when {
            status == GallazaIdentificationStatus.APPROVED.status -> handleApproved(response)
            status == GallazaIdentificationStatus.DENIED.status -> handleDenied(
                response,
                activity
            )

            status == GallazaIdentificationStatus.SUSPECTED.status -> handleSuspected(response)
            status == GallazaIdentificationStatus.REVIEWING.status -> showReviewingDialog(
                activity
            )

            else -> handleFailure(response, activity)
        }
    }

    private fun handleDenied(
        response: AuthenticationResultResponseInternal,
        activity: AppCompatActivity?
    ) {
        // An embedded session returns at once only when no attempts remain; an embedded session
        // with attempts left takes the same path as the non-embedded one.
        if (isEmbeddedFlow() && !hasAttemptsLeft(response)) {
            gallazaMainViewModel.onAuthenticationResult(response)
        } else {
            if (response.willBeManuallyReviewed) {
                showManualReview()
            } else {
                // The result is published before the error is examined. With no `errorMessage`,
                // nothing else happens.
                authResultData.value = Event(response)

                response.errorMessage?.let {
                    // The presence of the callback controller's in-process handler decides between
                    // the retake path and showing the localized error.
                    if (GallazaCallbackController.gallazaInProcessGarveLioHandler != null) {
                        handleRetake(response, activity)
                    } else {
                        showErrorMessage(it, response)
                    }
                }
            }
        }
    }


    fun isFinished(): Boolean = resultFinished

    fun handleProcessingStatus(
        response: AuthenticationResultResponseInternal,
        processingStatus: GallazaProcessingStatus
    ) {
        // Only FINISHED has an effect. It sets the flag, stores the primary result that
        // `handleFailure` may clear and `getFirstRetakeStep` reads, and clears the uploaded
        // photos; every other status is ignored.
        when (processingStatus) {
            GallazaProcessingStatus.FINISHED -> {
                resultFinished = true
                gallazaMainViewModel.storeIdentificationCallbackStatus.setPrimaryResult(response)
                storeUploadedPhotosStateUseCase.clearUploadedPhotos()
            }

            else -> {}
        }
    }



}
