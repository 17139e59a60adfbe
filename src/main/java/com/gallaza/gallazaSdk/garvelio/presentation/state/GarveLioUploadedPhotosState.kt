/*
 * Loading and Success carry the data; Error carries none and, being typed on Nothing, fits any
 * GarveLioUploadedPhotosState<T> through the out variance. GarveLioStatus names the same three
 * cases without data.
 */
package com.gallaza.gallazaSdk.garvelio.presentation.state

/**
 * The upload state of one step's photos on the results screen: its data is the string resource
 * the screen shows for it (the step's title while loading, the success message once uploaded).
 * GarveLioStatus is what the upload paths report for a step.
 */
sealed class GarveLioUploadedPhotosState<out T> {
    data class Loading<out T>(val data: T) : GarveLioUploadedPhotosState<T>()
    data class Success<out T>(val data: T) : GarveLioUploadedPhotosState<T>()
    object Error : GarveLioUploadedPhotosState<Nothing>()

    enum class GarveLioStatus { LOADING, SUCCESS, ERROR }
}
