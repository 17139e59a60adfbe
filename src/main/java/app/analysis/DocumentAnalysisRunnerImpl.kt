/*
 * Drives document analysis after an upload: each upload-status emission is delayed three seconds
 * and may start a fetch of analysis data, which is mapped to an IdentificationConfig, retried on
 * error and delivered on the main scheduler. Each delivered response becomes either an Empty state
 * or a StepsReady flow state built from server steps, an optional NFC step and ordered custom
 * steps. DocumentAnalyzationStore is the shared state throughout: it decides whether to fetch, is
 * cleared per response, filters out repeated front processing ids and records the new id. The
 * listener hears Started on subscription, then Empty or StepsReady for each response.
 */
package app.analysis

import android.annotation.SuppressLint
import android.content.Context
import app.analysis.state.AnalyzationState
import app.analysis.store.DocumentAnalyzationStore
import app.documents.DocumentNameUiMapper
import documents.ImageUploadStepFactory
import documenttype.DocumentTypeData
import documenttype.FlowState
import documenttype.IdentificationConfig
import documenttype.Step2
import app.identify.flow.IdentificationErrorFlow
import app.session.SdkSessionState
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentDataAfterAnalyzationDTO
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.navigation.domain.models.NFCOptionalFlowType
import gallaza.support.SchedulerProvider
import identification.flow.IdentificationFlowContract
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.Collections
import java.util.concurrent.TimeUnit

class DocumentAnalysisRunnerImpl(
    private val compositeDisposable: CompositeDisposable,
    private val documentInfoUseCase: DocumentDataFetcher,
    private val documentAnalyzationStore: DocumentAnalyzationStore,
    private val sessionDataStore: IdentificationFlowContract,
    private val userDetailsService: SdkSessionState?,
    private val loggingHandler: GallazaInternalLoggingHandlerUseCase,
    private val errorHandler: IdentificationErrorFlow,
    private val rxJavaUtils: SchedulerProvider,
    private val context: Context
) : DocumentAnalysisRunner {

    companion object

    /**
     * A fetch happens only while the store holds no analysis data; otherwise the source completes
     * without emitting, so nothing downstream runs.
     */
    private fun createDocumentSource(): Observable<DocumentDataAfterAnalyzationDTO> {
        return if (!documentAnalyzationStore.hasAnalyzationData()) {
            documentInfoUseCase.execute()
                .toObservable()
        } else {
            Observable.empty()
        }
    }

    /**
     * Defer re-runs the store check on every subscription, including each resubscription by
     * retryWhen. Every error is retried after three seconds with no cap here, so fetch errors
     * never reach the subscriber through this chain, and take(10) limits how many configs pass.
     */
    private fun buildAnalysisObservable(): Observable<IdentificationConfig> {
        return Observable.defer { createDocumentSource() }
            .subscribeOn(rxJavaUtils.ioScheduler())
            .map(DocumentAnalyzationMapper::toAnalyzationResult)
            .doOnNext { response ->
                loggingHandler.logEvent(
                    GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                    "finished - document/get")
            }
            // Retry failed requests after a 3 second pause
            .retryWhen { errors ->
                errors.delay(3000, TimeUnit.MILLISECONDS)
            }
            .take(10)
    }

    private fun dispatchResponse(
        response: IdentificationConfig,
        listener: AnalyzationStateListener
    ) {
        // This check comes first, so an empty store ends dispatch before the front processing id
        // is saved.
        if (documentAnalyzationStore.isAnalyzationEmpty()) {
            notifyEmptyState(listener)
            return
        }

        documentAnalyzationStore.saveFrontProcessingId(response.frontProcessingId)

        val serverSteps = response.identificationSteps.map {
            Step2.NamedStep(it)
        }

        // The current document is used only as a presence check, and null leads to the Empty
        // state.
        val flowState = sessionDataStore.getCurrentDocument()
        // The enum is matched by its toString against the response string; an unknown name yields
        // null and therefore Empty.
        val documentType = DocumentTypeEnum.values()
            .firstOrNull { it.toString() == response.documentType }

        if (serverSteps.isEmpty() || flowState == null || documentType == null) {
            notifyEmptyState(listener)
            return
        }

        // The NFC flow type is set only when none exists yet, so an earlier choice is kept; a null
        // session does nothing.
        if (response.isNfcSupported() && userDetailsService?.nfcOptionalFlowType == null) {
            userDetailsService?.nfcOptionalFlowType =
                NFCOptionalFlowType.NFC_READING
        }

        val originalStepsList = serverSteps.toMutableList<Step2>()

        // The NFC step is appended after the server steps and before any custom steps.
        if (userDetailsService?.partnerInfo?.nfcRequired == true || userDetailsService?.isNfcReadingRequired() == true) {
            originalStepsList.add(Step2.NamedStep(Step.NFC.jsonName))
        }

        if (response.additionalSteps.isNotEmpty()) {
            val additionalSteps = ArrayList<Step2>()
            // Custom steps keep the map's iteration order unless the sort below applies.
            for (key in response.additionalSteps.keys) {
                additionalSteps.add(
                    Step2.CustomStep(
                        key,
                        response.additionalSteps.getValue(key).texts,
                        response.additionalSteps.getValue(key).settings
                    )
                )
            }
            // Sorting requires every step to carry a position and at least two steps; for example,
            // A at position 2 and B at position 1 sort to B then A. The casts hold because this
            // list receives only CustomStep entries.
            if (Step2.allStepsHavePosition(response.additionalSteps) && additionalSteps.size > 1) {
                Collections.sort(
                    additionalSteps,
                    Comparator { a, b ->
                        compareValues(
                            Step2.getPosition((a as Step2.CustomStep).settings),
                            Step2.getPosition((b as Step2.CustomStep).settings)
                        )
                    })
            }
            originalStepsList.addAll(additionalSteps)
        }

        // FRONT is dropped from the combined list but stays in the original list, which also feeds
        // the image upload steps.
        val combinedStepList =
            originalStepsList.filterNot { it.name == Step.FRONT.toString() }.toMutableList()

        notifyStepsReady(combinedStepList, documentType, originalStepsList, listener)
    }

    private fun notifyStepsReady(
        combinedStepList: MutableList<Step2>,
        documentType: DocumentTypeEnum,
        originalStepsList: List<Step2>,
        listener: AnalyzationStateListener
    ) {
        // Both lists are copied, so the FlowState does not share mutable lists with the caller.
        val flowState = FlowState(
            DocumentTypeData(documentType, DocumentNameUiMapper.nameUi(documentType, context)),
            combinedStepList.toMutableList(),
            originalStepsList.toMutableList(),
            ImageUploadStepFactory.create(originalStepsList)
        )

        listener.onStateChanged(
            AnalyzationState.StepsReady(
                flowState = flowState
            )
        )
    }

    private fun notifyEmptyState(listener: AnalyzationStateListener) {
        listener.onStateChanged(
            AnalyzationState.Empty
        )
    }

    @SuppressLint("LongLogTag")
    override fun run(listener: AnalyzationStateListener) {

        // Each upload-status value is delayed three seconds on the io scheduler, and Started is
        // sent once for each subscription.
        val subscription = sessionDataStore.observeUploadStatus()
            .delay(3, TimeUnit.SECONDS, rxJavaUtils.ioScheduler())
            .subscribeOn(rxJavaUtils.ioScheduler())
            .doOnSubscribe {
                listener.onStateChanged(
                    AnalyzationState.Started
                )
            }
            .map {
                // flatMap calls buildAnalysisObservable only when this is true, and that
                // observable repeats the store check.
                it && !documentAnalyzationStore.hasAnalyzationData()
            }
            .flatMap { shouldFetch ->
                if (shouldFetch) buildAnalysisObservable() else Observable.empty()
            }.observeOn(rxJavaUtils.mainScheduler())
            .doOnNext {
                // Every response that reaches this point clears the store before the filter below
                // reads it.
                documentAnalyzationStore.clear()
            }.filter {
                // A response passes when its front processing id is not already stored, or
                // whenever the store reports empty analysis.
                !documentAnalyzationStore.containsFrontProcessingId(it.frontProcessingId) || documentAnalyzationStore.isAnalyzationEmpty()
            }
            .observeOn(rxJavaUtils.mainScheduler())
            .subscribe(
                { response ->
                    dispatchResponse(response, listener)
                },
                { error ->
                    errorHandler.dispatchError(error)
                }
            )

        // The shared CompositeDisposable owns the subscription, so disposing it stops the whole
        // chain.
        compositeDisposable.add(subscription)
    }
}
