package com.gallaza.gallazaSdk.garvelio.presentation.state

/**
 * The state of one step's upload; data is the string resource the results screen shows for it.
 */
sealed class GarveLioUploadedPhotosState<T>(val data: T) {
    class Loading<T>(data: T) : GarveLioUploadedPhotosState<T>(data)

    class Success<T>(data: T) : GarveLioUploadedPhotosState<T>(data)

    class Error<T>(data: T) : GarveLioUploadedPhotosState<T>(data)

    /** What an uploader reports about a step. */
    enum class GarveLioStatus {
        LOADING, SUCCESS
    }
}
