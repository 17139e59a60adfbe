/*
 * Runs a document analysis for the identification session and republishes its outcome as one-shot
 * events. The caller must set both use-case properties and call init() before
 * startDocumentAnalysis(), because reading any unset lateinit field throws.
 * startDocumentAnalysis() runs the initial request through Rx and maps its result onto
 * identificationStates and analyzingEvents. analyzeAfterInitial() instead passes this object to
 * the runner as its listener, so later states arrive through onStateChanged().
 */
package app.gallaza.viewmodel

import io.reactivex.rxjava3.disposables.CompositeDisposable
import androidx.lifecycle.MutableLiveData
import app.analysis.state.DocumentAnalysisResult
import app.analysis.state.AnalyzationState
import app.analysis.AnalyzationStateListener
import app.analysis.DocumentAnalysisRequest
import app.analysis.DocumentAnalysisRunner
import events.Event
import gallaza.support.SchedulerProvider
import app.state.IdentificationStatus
import app.state.UiState

/**
 * Manages document analysis within the identification session.
 */
class DocumentAnalyzationSlice : AnalyzationStateListener {
    lateinit var getDocumentAnalysisInitiallyUseCase: DocumentAnalysisRequest
    lateinit var getDocumentAnalysisAfterInitialUseCase: DocumentAnalysisRunner

    /**
     * Holds the subscription made by startDocumentAnalysis(); disposing it drops a pending result
     * without posting any status.
     */
    private lateinit var identificationSessionDisposable: CompositeDisposable
    private lateinit var rxJavaUtils: SchedulerProvider

    var analyzingEvents = MutableLiveData<Event<Boolean>>()
        private set
    var identificationStates = MutableLiveData<Event<IdentificationStatus>>()
        private set
    val uiState = MutableLiveData<UiState>()
    val documentStateEvents = MutableLiveData<Event<AnalyzationState>>()

    /**
     * Wraps each reported state in a fresh Event; setValue throws when called off the main thread.
     */
    override fun onStateChanged(state: AnalyzationState) {

        documentStateEvents.setValue(Event(state))
    }

    fun startDocumentAnalysis() {
        identificationSessionDisposable.add(
            getDocumentAnalysisInitiallyUseCase.execute()
                .subscribeOn(rxJavaUtils.ioScheduler())
                .observeOn(rxJavaUtils.mainScheduler())
                .doOnSubscribe {
                    identificationStates.setValue(Event(IdentificationStatus.Loading))
                }
                .subscribe(
                    {
                        when (it) {
                            // Only Success also raises analyzingEvents. A Failure result and a
                            // stream error (below) post the same Failure status, so observers
                            // cannot tell them apart.
                            DocumentAnalysisResult.Success -> {
                                analyzingEvents.setValue(Event(true))
                                identificationStates.setValue(Event(IdentificationStatus.Success))
                            }

                            DocumentAnalysisResult.Failure -> {
                                identificationStates.setValue(Event(IdentificationStatus.Failure))
                            }
                        }
                    },
                    {
                        identificationStates.setValue(Event(IdentificationStatus.Failure))
                    },
                ),
        )
    }

    fun init(
        identificationSessionDisposable: CompositeDisposable,
        rxJavaUtils: SchedulerProvider,
    ) {
        this.identificationSessionDisposable = identificationSessionDisposable
        this.rxJavaUtils = rxJavaUtils
    }

    fun analyzeAfterInitial() {
        getDocumentAnalysisAfterInitialUseCase.run(this)
    }
}
