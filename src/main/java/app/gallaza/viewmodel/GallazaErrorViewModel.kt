/*
 * Gathers errors for the UI. Errors are set or posted directly, or arrive from the error store's
 * stream, and all of them land in gallazaErrorLiveData, which the mediator mirrors.
 * observeGallazaErrors subscribes to the stream on the io scheduler, turns each message into a
 * GallazaError on the main thread using the application context, and maps a stream failure to the
 * default error. gallazaErrorUiUseCase must be assigned before observeGallazaErrors is called.
 */
package app.gallaza.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.identify.flow.ErrorStoreAccessor
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import errors.ErrorMessageResources
import gallaza.support.ErrorFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import util.log.Logger

internal class GallazaErrorViewModel(
    private val application: Application
) {
    lateinit var gallazaErrorUiUseCase: ErrorStoreAccessor
    /**
     * Every observeGallazaErrors call adds one subscription here. Disposing them is left to
     * whoever holds this object.
     */
    val disposables = CompositeDisposable()
    var gallazaErrorLiveData = MutableLiveData<GallazaError>()
        private set
    val gallazaErrorSyncLiveData = MediatorLiveData<GallazaError>()

    init {
        // What observeGallazaErrors hands out follows every error set or posted here.
        gallazaErrorSyncLiveData.addSource(gallazaErrorLiveData) { gallazaErrorSyncLiveData.value = it }
    }


    fun postGallazaError(gallazaError: GallazaError) {
        Logger.warn("setGallazaErrorAsyncViewModel")
        // postValue may be called off the main thread. If several posts happen before delivery,
        // only the last value is delivered.
        gallazaErrorLiveData.postValue(gallazaError)
    }

    fun setGallazaErrorValue(gallazaError: GallazaError) {
        Logger.warn("setGallazaErrorSyncViewModel")
        // Setting value directly requires the main thread and notifies observers at once.
        gallazaErrorLiveData.value = gallazaError
    }

    /**
     * Each call starts a new subscription but always returns the same mediator.
     */
    fun observeGallazaErrors(): LiveData<GallazaError> {
        disposables.add(
            gallazaErrorUiUseCase.getErrorMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(
                    {
                        setGallazaErrorValue(
                            ErrorFactory.createError(
                                it,
                                application.applicationContext
                            )
                        )

                    },
                    {
                        setGallazaErrorValue(
                            ErrorFactory.createError(
                                ErrorMessageResources.defaultErrorIdentifier(),
                                application.applicationContext

                            )
                        )
                    }
                )
        )

        return gallazaErrorSyncLiveData
    }
}
