/*
 * The two values of the waiting screen's waitingState flow.
 */
package com.gallaza.gallazaSdk.garvelio.presentation.state

enum class ManualWaitingScreenState {
    WAITING,
    FINISHED
}
