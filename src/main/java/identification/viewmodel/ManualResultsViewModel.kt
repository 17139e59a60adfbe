/*
 * Turns a stream of manual identification results into UI state for a waiting screen. At
 * construction it sets the state to NotStartedChecking, calls emitEmptyResult on the contract, and
 * then subscribes to observeResults, with the work on the IO scheduler and delivery on the main
 * scheduler. dispatchResult maps each result to a ManualGarveLioState on the results LiveData, and
 * waiting results also rewrite the title flow. The waiting flow changes only when finishWaiting is
 * called. The single subscription is disposed in onCleared.
 */
package identification.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.identification.IdentificationResultContract
import com.gallaza.gallazaSdk.garvelio.data.models.ManualGarveLio
import com.gallaza.gallazaSdk.garvelio.domain.models.ManualIdentificationMappedResult
import com.gallaza.gallazaSdk.garvelio.presentation.state.ManualGarveLioState
import com.gallaza.gallazaSdk.garvelio.presentation.state.ManualWaitingScreenState
import gallaza.support.SchedulerProvider
import Sh.ManualGarveLioUIViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class ManualResultsViewModel(
    private val checkingManualGarveLioUseCase: IdentificationResultContract,
    private val rxJavaUtils: SchedulerProvider,
    timeTitle: String
) : ViewModel() {

    companion object

    /**
     * Holds the one result subscription so that onCleared can dispose it together with the
     * ViewModel.
     */
    private val disposables = CompositeDisposable()

    private val resultsState =
        MutableLiveData<ManualGarveLioState>()
    val results: LiveData<ManualGarveLioState> get() = resultsState

    private val waitingStateMutable =
        MutableStateFlow(ManualWaitingScreenState.WAITING)
    val waitingState: StateFlow<ManualWaitingScreenState> = waitingStateMutable;

    /**
     * Starts empty and is first filled by a WaitingForResults result, so until then observers see
     * an empty title.
     */
    private val timeTitleMutable = MutableStateFlow("")
    val timeTitleFlow: StateFlow<String> = timeTitleMutable;

    fun finishWaiting() {
        waitingStateMutable.value = ManualWaitingScreenState.FINISHED;
    }

    /**
     * Runs after the property initializers above, so the disposables and state holders already
     * exist when subscribe uses them.
     */
    init {
        resultsState.value =
            ManualGarveLioState.NotStartedChecking
        subscribe(timeTitle)
    }

    /**
     * Subscribes once to the manual identification results and dispatches them on the main scheduler.
     */
    private fun subscribe(timeTitle: String) {
        checkingManualGarveLioUseCase.emitEmptyResult()
        disposables.add(
            checkingManualGarveLioUseCase.observeResults()
                .subscribeOn(rxJavaUtils.ioScheduler())
                .observeOn(rxJavaUtils.mainScheduler())
                .subscribe { result ->
                    dispatchResult(
                        result,
                        timeTitle
                    )
                }
        )
    }

    private fun dispatchResult(
        result: ManualIdentificationMappedResult,
        timeTitle: String
    ) {
        when (result) {
            is ManualIdentificationMappedResult.ManualIdentificationResultSuccess -> {
                handleSuccess(result.manualGarveLio)
            }

            is ManualIdentificationMappedResult.ManualIdentificationResultFailed -> {
                handleFailure(result.string)
            }

            is ManualIdentificationMappedResult.WaitingForResults -> {
                // Joins the constructor title and the reported time with a space; for example, a
                // title of "Wait" and a time of 30 give "Wait 30".
                timeTitleMutable.value = timeTitle + " " + result.time

                resultsState.value =
                    ManualGarveLioState.WaitingForResults(result.time)
            }

            // Matched by equality rather than by a type check, because this result is a singleton
            // that carries no data.
            ManualIdentificationMappedResult.ManualIdentificationResultSuspected -> {
                resultsState.value =
                    ManualGarveLioState.ManualIdentificationResultSuspected
            }
        }
    }

    private fun handleSuccess(manualGarveLio: ManualGarveLio) {

        // Only the manualApproved flag of the result is passed on to the UI model.
        resultsState.value =
            ManualGarveLioState.ManualIdentificationResultSuccess(ManualGarveLioUIViewModel(manualGarveLio.manualApproved))
    }

    private fun handleFailure(message: String) {
        resultsState.value = ManualGarveLioState.ManualIdentificationResultFailed(message)
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
