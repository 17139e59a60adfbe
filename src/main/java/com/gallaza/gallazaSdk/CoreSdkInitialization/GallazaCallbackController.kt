/*
 * Holds one app-supplied handler in a singleton and relays the handler callbacks it overrides to
 * that handler. It also owns a BehaviorSubject that continueFlow pushes true into.
 * setGallazaCallBackHandlerAfterSDKCloses must run first, because it creates that subject.
 */
package com.gallaza.gallazaSdk.CoreSdkInitialization

import com.gallaza.gallazaSdk.api.GallazaInProcessGarveLioHandler
import com.gallaza.gallazaSdk.api.models.CustomWaitingFragment
import com.gallaza.gallazaSdk.api.models.GallazaFlowSettings
import com.gallaza.gallazaSdk.api.models.GallazaIdentificationResultStatus
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Forwards every callback to the handler set through setGallazaCallBackHandlerAfterSDKCloses. Each
 * call throws NullPointerException if no handler is set.
 */
object GallazaCallbackController : GallazaInProcessGarveLioHandler {
    /**
     * Replaced on each registration, so only the most recent handler receives callbacks.
     */
    internal var gallazaInProcessGarveLioHandler: GallazaInProcessGarveLioHandler? = null
    internal lateinit var continueFlowSubject: BehaviorSubject<Boolean>

    @JvmStatic
    fun setGallazaCallBackHandlerAfterSDKCloses(gallazaInProcessGarveLioHandler: GallazaInProcessGarveLioHandler?) {
        // A new subject is made on every registration, so subscribers to an earlier subject stop
        // getting continueFlow signals. Being a BehaviorSubject, it replays the last true to
        // anyone who subscribes after continueFlow.
        continueFlowSubject = BehaviorSubject.create()
        this.gallazaInProcessGarveLioHandler = gallazaInProcessGarveLioHandler
    }

    fun continueFlow() {
        // Throws UninitializedPropertyAccessException if setGallazaCallBackHandlerAfterSDKCloses
        // was never called.
        continueFlowSubject.onNext(true)
    }

    override fun onDestroy() {
        gallazaInProcessGarveLioHandler!!.onDestroy()
    }

    override fun onGallazaFlowFinished(gallazaFlowSettings: GallazaFlowSettings): CustomWaitingFragment {
        // Returns the handler's CustomWaitingFragment unchanged.
        return gallazaInProcessGarveLioHandler!!.onGallazaFlowFinished(gallazaFlowSettings)
    }

    override fun onIdentificationStatusReceived(gallazaIdentificationResultStatus: GallazaIdentificationResultStatus) {
        gallazaInProcessGarveLioHandler!!.onIdentificationStatusReceived(gallazaIdentificationResultStatus)
    }
}
