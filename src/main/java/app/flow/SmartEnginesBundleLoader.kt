/*
 * Downloads a country-specific engine bundle and writes it into the app's cache, reporting the
 * saved path or an empty string through a callback. requestCountryIso loads a native library, maps
 * the code to ISO3, asks the API for a bundle URL and then fetches the file, both on the IO
 * scheduler with retries. The response is handled on the main scheduler, where saveBundleToCache
 * streams it to disk. Disposing the shared CompositeDisposable cancels any request still running.
 */
package app.flow

import android.content.Context
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.countriesselection.ui.model.CountryEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import errors.ErrorMessageResources
import app.identify.flow.ErrorStoreAccessor
import retry.retryWithBackoffMaybe
import gallaza.support.SchedulerProvider
import java.io.FileOutputStream
import java.io.InputStream
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import okhttp3.ResponseBody

internal class SmartEnginesBundleLoader(
    private val compositeDisposable: CompositeDisposable,
    private val context: Context,
    private val rxJavaUtils: SchedulerProvider,
    private val gallazaSettings: GallazaSettingsV2,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase?,
    private val gallazaErrorUiUseCase: ErrorStoreAccessor,
    private val apiService: APIService,
) : CountryIsoRequester {

    /**
     * Copies the body to the cache file in 4 KB chunks and returns the path, or an empty string
     * when the body is null or any exception interrupts the copy.
     */
    private fun saveBundleToCache(body: ResponseBody?): String {
        val destinationFilePath = context.cacheDir.absolutePath.plus("smart_engines.se")

        if (body == null) {
            return ""
        }

        var inputStream: InputStream? = null
        try {
            inputStream = body.byteStream()
            FileOutputStream(destinationFilePath).use { outputStream ->
                val buffer = ByteArray(4 * 1024)
                var read: Int

                // read returns -1 at end of stream; each positive count writes exactly that many
                // bytes, so a final partial chunk of, say, 1000 bytes is not padded to 4096.
                while (inputStream.read(buffer).also { read = it } != -1) {
                    outputStream.write(buffer, 0, read)
                }
                outputStream.flush()
            }
        } catch (exception: Exception) {
            return ""
        } finally {
            // The output stream is closed by use, while the input stream is closed here on both
            // the success and the failure path.
            inputStream?.close()
        }

        return destinationFilePath
    }

    /**
     * When the native library cannot be loaded, the error is stored and the method returns without
     * invoking result, unlike the later failure paths, which pass an empty string.
     */
    override fun requestCountryIso(countryISO: String, result: (String) -> Unit) {
        try {
            // The native engine library has to be loadable before its bundle is downloaded
            System.loadLibrary("jniidengine")
        } catch (exception: UnsatisfiedLinkError) {
            gallazaErrorUiUseCase.storeGallazaError.store(ErrorMessageResources.nativeLibraryError())
            return
        }

        // An unknown code logs and reports an empty string before any network call is made.
        val iso3CountryCode: String = CountryEnum.getIso3CountryCode(countryISO)?.uppercase() ?: run {
            gallazaInternalLoggingHandlerUseCase?.logEvent(
                event = GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                message = "ios3 is null"
            )
            result("")
            return
        }

        gallazaInternalLoggingHandlerUseCase?.logEvent(
            event = GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            message = "started - smartengines/template-mobile"
        )

        val disposable = apiService
            .getSmartEnginesUrl(
                iso3CountryCode,
                AuthTokenRequest(gallazaSettings.authToken)
            )
            .subscribeOn(rxJavaUtils.ioScheduler())
            .retryWithBackoffMaybe(
                maxTries = RETRY_TIMES_REGULAR_NETWORK,
                retryDelayInSeconds = RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK,
                tryAgainEvenWithNullResponse = false,
            )
            .flatMap { urlResponse ->
                if (urlResponse.exists && urlResponse.url != null) {
                    apiService.getSmartEnginesFile(urlResponse.url!!)
                        .subscribeOn(rxJavaUtils.ioScheduler())
                        .retryWithBackoffMaybe(
                            maxTries = RETRY_TIMES_REGULAR_NETWORK,
                            retryDelayInSeconds = RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK,
                            tryAgainEvenWithNullResponse = true,
                        )
                } else {
                    // RxJava 3 carries no null item: Single.just(null) fails with this same error.
                    Single.error(NullPointerException("item is null"))
                }
            }
            .observeOn(rxJavaUtils.mainScheduler())
            .subscribe(
                { responseBody ->
                    gallazaInternalLoggingHandlerUseCase?.logEvent(
                        event = GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                        message = "finished - smartengines/template-mobile"
                    )

                    // A null body logs and reports an empty string instead of writing a file.
                    responseBody?.let {
                        gallazaInternalLoggingHandlerUseCase?.logEvent(
                            event = GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                            message = "se_bundle exists"
                        )

                        result.invoke(saveBundleToCache(responseBody))
                    } ?: run {
                        gallazaInternalLoggingHandlerUseCase?.logEvent(
                            event = GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                            message = "se_bundle null"
                        )

                        result.invoke("")
                    }
                },
                {
                    // Any error reaching the subscriber, including the missing-URL case, reports
                    // an empty string.
                    result.invoke("")
                }
            )

        compositeDisposable.add(disposable)
    }
}
