/*
 * Builds one IdentificationResultHolder and wires every status use case to it, so the status one
 * use case writes is what the callbacks handler later delivers. The shared use cases are created
 * once with this object. The suspected-status and save/restore use cases are built anew on each
 * call, but over the same holder.
 */
package appresources

import android.app.Application
import callbacks.CallbacksHandlingUseCase
import garvelio.IdentificationResultHolder
import garvelio.IdentificationResultHolderImpl
import identification.flow2.AutoIdentificationFailureHandler
import identificationstatus.SetIdentificationStatusAfterStateRestorationUseCase
import identificationstatus.SetIdentificationStatusOnSavedInstanceUseCase
import identificationstatus.UpdateIdentificationWithSuspectedStatusUseCase
import statusupdate.UpdateAutoStatusUseCase
import statusupdate.UpdateManualStatusUseCase

/**
 * The identification's result status for the session: one result holder, and the use cases that
 * read and change it. The flow controller, the error flow, the result presenters and the main view
 * model all get their use cases here, so they share that one holder and one callbacks handler.
 */
@Suppress("UNUSED_PARAMETER")
internal class AppResources(application: Application) {
    /**
     * Declared first because the fields below read it while they are initialized, and property
     * initializers run in order.
     */
    private val identificationResultHolder: IdentificationResultHolder = IdentificationResultHolderImpl()
    /**
     * There is only one instance, so a delivery set through provideCallbacksHandlingUseCase
     * reaches every caller.
     */
    private val callbacksHandlingUseCase = CallbacksHandlingUseCase(identificationResultHolder)
    private val updateAutoStatusUseCase = UpdateAutoStatusUseCase(identificationResultHolder)
    private val updateManualStatusUseCase = UpdateManualStatusUseCase(identificationResultHolder)
    private val autoIdentificationFailureHandler = AutoIdentificationFailureHandler(identificationResultHolder)

    /**
     * getColors, getImages and getUploadConfig return the shared auto-status, manual-status and
     * auto-failure objects, the same instance on every call.
     */
    fun getColors(): UpdateAutoStatusUseCase = updateAutoStatusUseCase

    fun getImages(): UpdateManualStatusUseCase = updateManualStatusUseCase

    fun getUploadConfig(): AutoIdentificationFailureHandler = autoIdentificationFailureHandler

    fun provideIdentificationResultStore(): IdentificationResultHolder = identificationResultHolder

    fun provideCallbacksHandlingUseCase(): CallbacksHandlingUseCase = callbacksHandlingUseCase

    /**
     * Each call builds a new use case, yet its writes land in the one shared holder.
     */
    fun provideUpdateIdentificationWithSuspectedStatus(): UpdateIdentificationWithSuspectedStatusUseCase =
        UpdateIdentificationWithSuspectedStatusUseCase(identificationResultHolder)

    fun provideSetIdentificationStatusAfterStateRestorationUseCase(): SetIdentificationStatusAfterStateRestorationUseCase =
        SetIdentificationStatusAfterStateRestorationUseCase(identificationResultHolder)

    fun provideSetIdentificationStatusOnSavedInstanceUseCase(): SetIdentificationStatusOnSavedInstanceUseCase =
        SetIdentificationStatusOnSavedInstanceUseCase(identificationResultHolder)
}
