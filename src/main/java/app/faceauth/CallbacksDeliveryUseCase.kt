/*
 * Returns a face-authentication result to whoever started the hosting activity, then closes that
 * activity. deliverResult takes its result from the shared FaceAuthResultHolder, so any caller
 * must write the holder before calling it. cancelAuthenticationAndExit does this in order: it
 * sends the cancel request with retries on the IO scheduler, then writes an EXIT result and
 * delivers it on the main scheduler. The context must be a FaceAuthenticationActivity, because
 * delivery casts it to call setResult and finish. The request is held in the injected
 * CompositeDisposable, so disposing that before the request settles also stops the delivery.
 */
package app.faceauth

import android.content.Context
import android.content.Intent
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.response.FaceAuthenticationResult
import com.gallaza.gallazaSdk.api.response.FaceAuthenticationStatus
import com.gallaza.gallazaSdk.faceauthentication.view.FaceAuthenticationActivity
import io.reactivex.rxjava3.disposables.CompositeDisposable
import faceauth.FaceAuthResultHolder
import gallaza.support.SchedulerProvider
import okhttp3.ResponseBody
import retry.retryWithBackoffMaybe
import util.log.Logger

class CallbacksDeliveryUseCase(
        private val context: Context,
        private var gallazaSettingsV2: GallazaSettingsV2,
        private var rxJavaUtils: SchedulerProvider,
        private var compositeDisposable: CompositeDisposable,
        private val storeFaceAuthenticationCallbackStatusImpl: FaceAuthResultHolder,
        private val cancelFaceAuthenticationUseCase: CancelFaceAuthenticationUseCase
) {

    /**
     * This sends back whatever result the holder holds now, under the key
     * GALLAZA_FACE_AUTHENTICATION_RESULT with the SDK result code, then finishes the activity.
     */
    fun deliverResult() {
        // The result is read at call time, not at construction, so a result written by another
        // component just before this call is the one returned.
        val faceAuthenticationResult = storeFaceAuthenticationCallbackStatusImpl.result
        Logger.logWithTag("CallbacksDeliveryUseCaseImpl", "faceAuthenticationResult:${faceAuthenticationResult.faceAuthenticationStatus}")

        val resultIntent = Intent()
        // The caller reads the result back from the returned intent under this exact key, together
        // with the SDK result code set on the next line.
        resultIntent.putExtra("GALLAZA_FACE_AUTHENTICATION_RESULT", faceAuthenticationResult)
        (context as FaceAuthenticationActivity).setResult(GallazaController.GALLAZA_FACE_AUTHENTICATION_RESULT_CODE, resultIntent)
        (context as FaceAuthenticationActivity).finish()
    }

    // The result is EXIT whether the cancel request succeeds or fails.
    fun cancelAuthenticationAndExit() {
        // The subscription is added to the shared composite so the pending cancel request is
        // disposed along with the screen's other work.
        compositeDisposable.add(
                retryWithBackoffMaybe(
                        cancelFaceAuthenticationUseCase.cancelFaceAuthentication(gallazaSettingsV2.authToken),
                        5,
                        5L,
                        false
                )
                        .subscribeOn(rxJavaUtils.ioScheduler)
                        .observeOn(rxJavaUtils.mainScheduler)
                        .subscribe({ faceAuthenticationResponse: ResponseBody ->
                            storeFaceAuthenticationCallbackStatusImpl.result =
                                    FaceAuthenticationResult(FaceAuthenticationStatus.EXIT)
                            // Because of observeOn, this runs on the main thread, where setResult
                            // and finish on the activity are called.
                            deliverResult()
                        }, { onError: Throwable ->
                            storeFaceAuthenticationCallbackStatusImpl.result =
                                    FaceAuthenticationResult(FaceAuthenticationStatus.EXIT)
                            // A failed cancel request still writes EXIT and delivers it, so the
                            // user can leave even when the backend cannot be reached.
                            deliverResult()
                        }))
    }
}
