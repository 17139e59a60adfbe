/*
 * Declares operations to emit an empty result, attach session state, expose mapped manual
 * identification results through a BehaviorSubject, and handle start and stop.
 */
package app.identification

import app.session.SdkSessionState
import com.gallaza.gallazaSdk.garvelio.domain.models.ManualIdentificationMappedResult
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal interface IdentificationResultContract {

    fun emitEmptyResult()
    fun attachUserDetails(identificationUserDetailsService: SdkSessionState)
    fun observeResults(): BehaviorSubject<ManualIdentificationMappedResult>
    fun onStop()
    fun onStart()
}
