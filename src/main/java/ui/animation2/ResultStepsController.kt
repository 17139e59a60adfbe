/*
 * Turns authentication answers into per-step success or error marks on the results list and
 * scrolls the RecyclerView to the changed rows. It edits the shared GarveLioStepUIViewModel
 * objects in place (image, divider and state) and then passes the same list to StepsAdapter.
 * applyAuthenticationResult sets every row from the retake flags and nfcRetry and then rebinds the
 * whole list. applyRetakeStepResults changes only rows whose flag is set, and it remembers the
 * face outcome in retakeFaceResult for rows not matched by name. resetSteps marks every row as an
 * error. While the status is NOT_STARTED or PROCESSING, applyStepState asks isStepReady whether a
 * state may be shown yet, and scheduleScroll posts nothing.
 */
package ui.animation2

import ui.results.StepsAdapter
import android.os.Handler
import android.os.Looper
import android.view.animation.AccelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.core.domain.models.GallazaProcessingStatus
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioStepStateEnum
import documenttype.Step2
import app.ids.DrawableRes
import Sh.GarveLioStepUIViewModel
import identification.viewmodel.IdentificationViewModel

internal class ResultStepsController(
    private val resultStepViewModelList: List<GarveLioStepUIViewModel>,
    private val resultViewModel: IdentificationViewModel,
    private val resultsViewRecyclerViewAdapterV2: StepsAdapter,
    private val resultsRecyclerViewV2: RecyclerView
) {

    /**
     * This stays null until a retake pass sees a non-null face flag, and it keeps its value across
     * calls. Rows in the else branch of applyRetakeStepResults read it, so they use the current
     * pass's face result only when FACE comes before them in the list.
     */
    private var retakeFaceResult: Boolean? = null


    /**
     * The default FINISHED status skips the isStepReady gate, so every row takes its computed
     * state unless a caller passes NOT_STARTED or PROCESSING.
     */
    fun applyAuthenticationResult(
        data: AuthenticationResultResponseInternal,
        processingStatus: GallazaProcessingStatus = GallazaProcessingStatus.FINISHED
    ) {
        // A custom step is first set to SUCCESS, but its name then also goes through the second
        // when. Unless it carries one of the listed names, it ends in the else branch and takes
        // the face flag's result.
        resultStepViewModelList.forEach { model ->
            when (model.step) {
                is Step2.NamedStep -> Unit
                is Step2.CustomStep -> {
                    applyStepState(model, GarveLioStepStateEnum.SUCCESS, processingStatus = processingStatus)
                }
            }
            when (model.step.name) {
                "BACK" -> {
                    // A null flag counts as false here, so only an explicit true gives SUCCESS.
                    // For example, back = null marks the row ERROR.
                    if (data.retakeSteps.back == null || data.retakeSteps.back == false) {
                        applyStepState(model, GarveLioStepStateEnum.ERROR, processingStatus = processingStatus)
                    } else if (data.retakeSteps.back == true) {
                        applyStepState(model, GarveLioStepStateEnum.SUCCESS, processingStatus = processingStatus)
                    }
                }

                "FRONT" -> {
                    if (data.retakeSteps.front == null || data.retakeSteps.front == false) {
                        applyStepState(model, GarveLioStepStateEnum.ERROR, processingStatus = processingStatus)
                    } else if (data.retakeSteps.front == true) {
                        applyStepState(model, GarveLioStepStateEnum.SUCCESS, processingStatus = processingStatus)
                    }
                }

                "FACE" -> {
                    if (data.retakeSteps.face == null || data.retakeSteps.face == false) {
                        applyStepState(model, GarveLioStepStateEnum.ERROR, processingStatus = processingStatus)
                    } else if (data.retakeSteps.face == true) {
                        applyStepState(model, GarveLioStepStateEnum.SUCCESS, processingStatus = processingStatus)
                    }
                }

                "NFC" -> {
                    // The old state is compared before it is changed, so a scroll is posted only
                    // when the row was not already SUCCESS.
                    if (model.stepState != GarveLioStepStateEnum.SUCCESS) {
                        scheduleScroll(model, processingStatus)
                    }
                    if (data.nfcRetry) {
                        applyStepState(model, GarveLioStepStateEnum.ERROR, processingStatus = processingStatus)
                    } else {
                        applyStepState(model, GarveLioStepStateEnum.SUCCESS, processingStatus = processingStatus)
                    }
                }

                "PASSPORT_COVER" -> {
                    // The passport cover row follows the front flag, not a flag of its own.
                    if (data.retakeSteps.front == null || data.retakeSteps.front == false) {
                        applyStepState(model, GarveLioStepStateEnum.ERROR, processingStatus = processingStatus)
                    } else if (data.retakeSteps.front == true) {
                        applyStepState(model, GarveLioStepStateEnum.SUCCESS, processingStatus = processingStatus)
                    }
                }

                else -> {
                    // Every other name, such as UTILITY_BILL or a custom step, follows the face
                    // flag.
                    if (data.retakeSteps.face == null || data.retakeSteps.face == false) {
                        applyStepState(model, GarveLioStepStateEnum.ERROR, processingStatus = processingStatus)
                    } else if (data.retakeSteps.face == true) {
                        applyStepState(model, GarveLioStepStateEnum.SUCCESS, processingStatus = processingStatus)
                    }
                }
            }
            // applyStepState may return without changing anything under a processing status, so
            // the divider is set here from the state the row actually holds. A row still LOADING
            // keeps its divider.
            if (model.stepState == GarveLioStepStateEnum.SUCCESS) {
                model.stepDividerRes = DrawableRes.stepDividerSuccess
            } else if (model.stepState == GarveLioStepStateEnum.ERROR) {
                model.stepDividerRes = DrawableRes.stepDividerError
            }
        }
        // After updateSteps marks the list finished, the whole list is rebound. The scroll to the
        // last row is posted 200 ms later on the main looper.
        resultsViewRecyclerViewAdapterV2.updateSteps(resultStepViewModelList, true)
        resultsViewRecyclerViewAdapterV2.notifyDataSetChanged()
        Handler(Looper.getMainLooper()).postDelayed({
            scrollToLastStepAfterUpdate()
        }, 200)
    }

    /**
     * Unlike applyAuthenticationResult, a null retake flag leaves its row unchanged, and the list
     * is not fully rebound by notifyDataSetChanged.
     */
    fun applyRetakeStepResults(
        data: AuthenticationResultResponseInternal,
        processingStatus: GallazaProcessingStatus
    ) {
        resultStepViewModelList.forEach { step ->
            when (step.step.name) {
                "NFC" -> {
                    // nfcRetry false means success. In both branches a scroll is scheduled only if
                    // the row's state is about to change.
                    if (!data.nfcRetry) {
                        if (step.stepState != GarveLioStepStateEnum.SUCCESS) {
                            scheduleScroll(step, processingStatus)
                        }
                        applyStepState(step, GarveLioStepStateEnum.SUCCESS, processingStatus = processingStatus)
                    } else {
                        if (step.stepState != GarveLioStepStateEnum.ERROR) {
                            scheduleScroll(step, processingStatus)
                        }
                        applyStepState(step, GarveLioStepStateEnum.ERROR, processingStatus = processingStatus)
                    }
                }

                "FACE" -> {
                    when (data.retakeSteps.face) {
                        true -> {
                            if (step.stepState != GarveLioStepStateEnum.SUCCESS) {
                                scheduleScroll(step, processingStatus)
                            }
                            // The face result is stored before the state is applied, so later
                            // unnamed rows in this pass and in later calls mirror it.
                            retakeFaceResult = true
                            applyStepState(step, GarveLioStepStateEnum.SUCCESS, processingStatus = processingStatus)
                        }

                        false -> {
                            if (step.stepState != GarveLioStepStateEnum.ERROR) {
                                scheduleScroll(step, processingStatus)
                            }
                            retakeFaceResult = false
                            applyStepState(step, GarveLioStepStateEnum.ERROR, processingStatus = processingStatus)
                        }

                        else -> Unit
                    }
                }

                "BACK" -> {
                    when (data.retakeSteps.back) {
                        true -> {
                            if (step.stepState != GarveLioStepStateEnum.SUCCESS) {
                                scheduleScroll(step, processingStatus)
                            }
                            applyStepState(step, GarveLioStepStateEnum.SUCCESS, processingStatus = processingStatus)
                        }

                        false -> {
                            if (step.stepState != GarveLioStepStateEnum.ERROR) {
                                scheduleScroll(step, processingStatus)
                            }
                            applyStepState(step, GarveLioStepStateEnum.ERROR, processingStatus = processingStatus)
                        }

                        else -> Unit
                    }
                }

                "FRONT" -> {
                    when (data.retakeSteps.front) {
                        true -> {
                            if (step.stepState != GarveLioStepStateEnum.SUCCESS) {
                                scheduleScroll(step, processingStatus)
                            }
                            // prevIndex is this row's index minus one, so the row before FRONT
                            // gets the same image and state. For example, FRONT at index 2 also
                            // updates index 1. At index 0 the value is -1, and applyStepState
                            // skips it.
                            applyStepState(
                                step,
                                GarveLioStepStateEnum.SUCCESS,
                                resultStepViewModelList.indexOf(step) - 1,
                                processingStatus
                            )
                        }

                        false -> {
                            if (step.stepState != GarveLioStepStateEnum.ERROR) {
                                scheduleScroll(step, processingStatus)
                            }
                            applyStepState(
                                step, GarveLioStepStateEnum.ERROR,
                                resultStepViewModelList.indexOf(step) - 1,
                                processingStatus
                            )
                        }

                        else -> Unit
                    }
                }

                "PASSPORT_COVER" -> {
                    // In a retake pass the passport cover row is always set to SUCCESS, whatever
                    // the flags are.
                    if (step.stepState != GarveLioStepStateEnum.SUCCESS) {
                        scheduleScroll(step, processingStatus)
                    }
                    applyStepState(step, GarveLioStepStateEnum.SUCCESS, processingStatus = processingStatus)
                }

                else -> {
                    // Rows not matched by name copy the remembered face result, and a null value
                    // leaves them unchanged.
                    when (retakeFaceResult) {
                        true -> {
                            if (step.stepState != GarveLioStepStateEnum.SUCCESS) {
                                scheduleScroll(step, processingStatus)
                            }
                            applyStepState(step, GarveLioStepStateEnum.SUCCESS, processingStatus = processingStatus)
                        }

                        false -> {
                            if (step.stepState != GarveLioStepStateEnum.ERROR) {
                                scheduleScroll(step, processingStatus)
                            }
                            applyStepState(step, GarveLioStepStateEnum.ERROR, processingStatus = processingStatus)
                        }

                        else -> Unit
                    }
                }
            }
            // This runs inside the loop, so the adapter receives the same list once per row,
            // always with isFinished false.
            resultsViewRecyclerViewAdapterV2.updateSteps(resultStepViewModelList, isFinished = false)
        }
    }

    /**
     * FINISHED bypasses the isStepReady gate, so every row becomes ERROR with error drawables
     * before the list is rebound and scrolled to its end.
     */
    fun resetSteps() {
        resultStepViewModelList.forEach { step ->
            applyStepState(step, GarveLioStepStateEnum.ERROR, processingStatus = GallazaProcessingStatus.FINISHED)
        }
        resultsViewRecyclerViewAdapterV2.updateSteps(resultStepViewModelList, isFinished = false)
        resultsViewRecyclerViewAdapterV2.notifyDataSetChanged()

        Handler(Looper.getMainLooper()).postDelayed({
            scrollToLastStepDelayed()
        }, 200)
    }

    private fun scheduleScroll(
        model: GarveLioStepUIViewModel,
        processingStatus: GallazaProcessingStatus
    ) {
        // Under NOT_STARTED or PROCESSING no scroll is posted at all. Any other status posts
        // scrollToStep 200 ms later on the main looper.
        when (processingStatus) {
            GallazaProcessingStatus.NOT_STARTED,
            GallazaProcessingStatus.PROCESSING -> Unit

            else -> Handler(Looper.getMainLooper()).postDelayed({
                scrollToStep(model)
            }, 200)
        }
    }

    private fun applyStepState(
        model: GarveLioStepUIViewModel,
        stepStateEnum: GarveLioStepStateEnum,
        prevIndex: Int? = null,
        processingStatus: GallazaProcessingStatus = GallazaProcessingStatus.NOT_STARTED
    ) {
        // Under NOT_STARTED or PROCESSING, a state that isStepReady rejects returns before any
        // field changes. Every other status applies the state unconditionally.
        when (processingStatus) {
            GallazaProcessingStatus.NOT_STARTED,
            GallazaProcessingStatus.PROCESSING -> if (!isStepReady(stepStateEnum)) return

            else -> Unit
        }
        // Only SUCCESS and ERROR change anything. LOADING, or any other value, leaves the model as
        // it is.
        when (stepStateEnum) {
            GarveLioStepStateEnum.SUCCESS -> {
                model.stepImageRes = DrawableRes.stepImageSuccess
                model.stepDividerRes = DrawableRes.stepDividerSuccess
                model.stepState = GarveLioStepStateEnum.SUCCESS
                // The earlier row gets only its image and state here, not its divider. The index
                // check skips this when the model is first in the list, where prevIndex would be
                // -1.
                if (prevIndex != null && resultStepViewModelList.indexOf(model) != 0) {
                    resultStepViewModelList[prevIndex].stepImageRes = DrawableRes.stepImageSuccess
                    resultStepViewModelList[prevIndex].stepState = GarveLioStepStateEnum.SUCCESS
                }
            }

            GarveLioStepStateEnum.ERROR -> {
                model.stepImageRes = DrawableRes.stepImageError
                model.stepDividerRes = DrawableRes.stepDividerError
                model.stepState = GarveLioStepStateEnum.ERROR
                if (prevIndex != null && resultStepViewModelList.indexOf(model) != 0) {
                    resultStepViewModelList[prevIndex].stepImageRes = DrawableRes.stepImageError
                    resultStepViewModelList[prevIndex].stepState = GarveLioStepStateEnum.ERROR
                }
            }

            else -> {}
        }
    }

    /**
     * Both scroll helpers pass null, which scrollToPosition reads as "scroll to the last row".
     */
    private fun scrollToLastStepDelayed() {
        scrollToPosition(null)
    }

    private fun scrollToLastStepAfterUpdate() {
        scrollToPosition(null)
    }

    private fun scrollToStep(model: GarveLioStepUIViewModel) {
        // If no child is laid out, the height is null and the scroll falls back to the last step.
        // Example: a height of 120 and index 3 give an offset of 360 px, less the current scroll
        // offset.
        val itemHeight = resultsRecyclerViewV2.getChildAt(0)?.height
        scrollToPosition(
            itemHeight?.times(resultStepViewModelList.indexOf(model))
                ?.minus(resultsRecyclerViewV2.computeVerticalScrollOffset())
        )
    }

    private fun scrollToPosition(position: Int?) {
        // With null, the distance is the first child's height times the row count minus one. For
        // example, a height of 120 with 5 rows gives 480 px. If no child is laid out, it returns
        // without scrolling.
        val targetPosition = position ?: (
            resultsRecyclerViewV2.getChildAt(0)?.height?.times(resultStepViewModelList.size - 1)
                ?: return
        )
        resultsRecyclerViewV2.smoothScrollBy(
            0,
            targetPosition,
            AccelerateInterpolator(1f)
        )
        // A second smooth scroll by the same distance follows, with interpolator factor 0.2 for a
        // given position and 0.7 for the last row. The else branch is reached only after the
        // lookup above found a first child.
        if (position != null) {
            resultsRecyclerViewV2.smoothScrollBy(0, position, AccelerateInterpolator(0.2f))
        } else {
            resultsRecyclerViewV2.smoothScrollBy(
                0,
                resultsRecyclerViewV2.getChildAt(0)!!.height * (resultStepViewModelList.size - 1),
                AccelerateInterpolator(0.7f)
            )
        }
    }

    // Decides whether a state may be shown while processing is not finished yet.
    private fun isStepReady(stepStateEnum: GarveLioStepStateEnum): Boolean {
        // LOADING may always be shown. ERROR needs the error spinner shown, or no user details
        // service (null is not false), and canRetakeFor to be false. SUCCESS needs the success
        // spinner explicitly not shown or retakes not allowed, so with a null service and retakes
        // allowed it is rejected.
        return when (stepStateEnum) {
            GarveLioStepStateEnum.LOADING -> true
            GarveLioStepStateEnum.ERROR ->
                resultViewModel.identificationUserDetailsService?.isErrorSpinnerShown() != false &&
                    !resultViewModel.canRetakeFor()

            GarveLioStepStateEnum.SUCCESS ->
                resultViewModel.identificationUserDetailsService?.isSuccessSpinnerShown() == false ||
                    !resultViewModel.isRetakeAllowed()
        }
    }
}
