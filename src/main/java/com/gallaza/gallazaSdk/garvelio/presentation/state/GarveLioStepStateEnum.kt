/*
 * Unlike GarveLioUploadedPhotosState, it carries no data, only which of the three a step shows.
 */
package com.gallaza.gallazaSdk.garvelio.presentation.state

/**
 * Where one step of the results screen's list stands: its spinner runs while loading, then shows
 * success or error.
 */
enum class GarveLioStepStateEnum {
    LOADING,
    SUCCESS,
    ERROR
}
