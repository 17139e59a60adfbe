/*
 * Each stage holds a model of type T, read as data without checking the stage; the stages are
 * plain classes, so equality is by identity.
 */
package com.gallaza.gallazaSdk.garvelio.presentation.state

/**
 * Where the uploads of the identification stand, with the model the results screen draws.
 */
sealed class GarveLioUIViewModelState<T>(val data: T) {
    class Reset<T>(data: T) : GarveLioUIViewModelState<T>(data)

    class InProgress<T>(data: T) : GarveLioUIViewModelState<T>(data)

    class UploadsFinished<T>(data: T) : GarveLioUIViewModelState<T>(data)
}
