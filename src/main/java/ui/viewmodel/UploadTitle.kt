package ui.viewmodel

import androidx.annotation.StringRes

/**
 * The upload session's title for the current step: a string resource for the steps the SDK
 * knows, or the step's own name as text.
 */
sealed class UploadTitle {
    data class Resource(@StringRes val id: Int) : UploadTitle()

    data class Text(val value: String) : UploadTitle()
}
