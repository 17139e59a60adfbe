package com.gallaza.gallazaSdk.features.confirmation.ui.uiviewmodel

import Sh.ResultsTitleViewModel

/**
 * One row of the confirmation screen's step list: the step's title.
 */
data class ConfirmationDocumentStepTitleViewModel(val title: ResultsTitleViewModel)
