package com.gallaza.gallazaSdk.features.confirmation.ui.uiviewmodel

/**
 * The continue button's title while its countdown runs, and once it is enabled.
 */
data class OnBoardingButtonTitles(val countdownTitle: String, val continueTitle: String)
