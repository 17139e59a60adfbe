/*
 * The title is either a string resource id or literal text.
 */
package ui.viewmodel

/**
 * The upload screen's title: a string resource, or text given as is.
 */
sealed class UploadTitle {
    data class Resource(val id: Int) : UploadTitle()
    data class Text(val value: String) : UploadTitle()
}
