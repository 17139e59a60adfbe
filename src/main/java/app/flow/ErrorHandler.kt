/*
 * Contract for delivering SDK errors and cancelling pending work on teardown.
 */
package app.flow

import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError

interface ErrorHandler {
    fun handleError(error: GallazaError)
    fun onDestroy()
}
