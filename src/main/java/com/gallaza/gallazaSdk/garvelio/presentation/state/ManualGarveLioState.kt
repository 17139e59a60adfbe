/*
 * NotStartedChecking and the suspected result are single objects without data; waiting carries the
 * time text, success the result's view model and failure its message.
 */
package com.gallaza.gallazaSdk.garvelio.presentation.state

import Sh.ManualGarveLioUIViewModel

/**
 * Where the manual review stands, as the waiting screen shows it.
 */
sealed class ManualGarveLioState {
    object NotStartedChecking : ManualGarveLioState()

    data class WaitingForResults(val time: String) : ManualGarveLioState()

    data class ManualIdentificationResultSuccess(val garveLio: ManualGarveLioUIViewModel) : ManualGarveLioState()

    data class ManualIdentificationResultFailed(val message: String) : ManualGarveLioState()

    object ManualIdentificationResultSuspected : ManualGarveLioState()
}
