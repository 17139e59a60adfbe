/*
 * The delay is in milliseconds and the waits in seconds, so an 8-second wait is eight 1000 ms
 * ticks; a wait above 9 would need two digits.
 */
package com.gallaza.gallazaSdk.features.confirmation.consts

/**
 * The onboarding screens' timing: the countdown's tick, and how many seconds the continue button
 * waits for a face (liveness) clip and for a document clip. The countdown title swaps one digit,
 * so each wait has one.
 */
object ConstsOnBoardingView {
    const val cameraOnBoardingDescriptionUpdateDelay: Long = 1000L
    const val cameraOnBoardingLivenessWaitingDuration: Int = 8
    const val cameraOnBoardingDocumentWaitingDuration: Int = 8
}
