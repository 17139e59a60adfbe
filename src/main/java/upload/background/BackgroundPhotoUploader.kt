/*
 * Uploads a session's zip archive to the core API as one Base64 string and records the outcome for
 * each key. Photo save, load, delete and file-store calls pass straight to the background
 * uploading data source, which also supplies the zip. encodeZipBase64 checks the session and
 * encodes the file. uploadBackgroundPhotos sends it with retries off the main thread, then sets
 * the upload status and clears the key's cache whether the upload succeeds or fails.
 */
package upload.background

import android.util.Base64
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import uploading.BackgroundUploadingDataSource
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.backgrounduploading.domain.models.BackgroundPhotosRequestModel
import com.gallaza.gallazaSdk.idenfycore.networking.Status
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import identification.flow.IdentificationFlowContract
import app.session.SdkSessionState
import gallaza.support.SchedulerProvider
import gallaza.support.UploadFileHelper
import java.io.File
import java.io.FileNotFoundException
import photos.PhotoUploader
import retry.retryWithBackoffMaybe
import io.reactivex.rxjava3.disposables.CompositeDisposable

internal class BackgroundPhotoUploader(
    private val storeIdentificationSessionData: IdentificationFlowContract,
    private val backgroundUploadingDataSource: BackgroundUploadingDataSource,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val apiService: APIService,
    private val rxJavaUtils: SchedulerProvider,
    private var identificationUserDetailsService: SdkSessionState?,
    private val internalStorageManager: UploadFileHelper,
) : PhotoUploader {
    override fun savePhoto(photo: ByteArray, step: String) {
        backgroundUploadingDataSource.savePhoto(photo, step)
    }

    override fun loadPhotos(key: String): MutableList<ByteArray> {
        return backgroundUploadingDataSource.loadPhotos(key)
    }

    override fun uploadBackgroundPhotos(
        disposable: CompositeDisposable,
        token: String,
        key: String,
    ) {
        // When encoding yields null, the method returns at once. This happens when the session is
        // neither recorded nor requires the trusted service for the key, when the zip is missing,
        // or when it is not found on read. In that case no start is logged, no status is set and
        // no cache is cleared.
        val encodedZipFile = encodeZipBase64(key) ?: return

        gallazaInternalLoggingHandlerUseCase.logEvent(
            event = GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            message = "started - storage/store/videozip-v2",
        )

        // Adding to the caller's CompositeDisposable ties the request to it, so disposing it
        // cancels the upload and skips both callbacks. The call and its retries run on the I/O
        // scheduler, and results are handled on the main scheduler.
        disposable.add(
            apiService
                .uploadBackgroundPhotosToCore(BackgroundPhotosRequestModel(token, key, encodedZipFile))
                .retryWithBackoffMaybe(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
                .subscribeOn(rxJavaUtils.ioScheduler())
                .observeOn(rxJavaUtils.mainScheduler())
                .subscribe(
                    {
                        gallazaInternalLoggingHandlerUseCase.logEvent(
                            event = GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                            message = "finished - storage/store/videozip-v2",
                        )
                        // Success logs completion, marks the key SUCCESS, then clears its cache.
                        storeIdentificationSessionData.updateUploadStatus(key, Status.SUCCESS)
                        internalStorageManager.clearCache(key)
                    },
                    {
                        // Failure sets ERROR first, then logs the throwable, then clears the
                        // cache, so the cache is freed on either outcome.
                        storeIdentificationSessionData.updateUploadStatus(key, Status.ERROR)
                        gallazaInternalLoggingHandlerUseCase.logEvent(
                            event = GallazaLoggingTypeEnum.ERROREVENT.tag,
                            message = it.toString(),
                            exception = it,
                        )
                        internalStorageManager.clearCache(key)
                    },
                ),
        )
    }

    override fun deleteStepPhotos(step: String) {
        backgroundUploadingDataSource.deleteStepPhotos(step)
    }

    override fun storePhotoFile(
        key: String,
        photos: File?,
    ) {
        backgroundUploadingDataSource.storePhotoFile(key, photos)
    }

    override fun encodeZipBase64(key: String): String? {
        // Returns null unless the session reports a recorded identification or says the key
        // requires the trusted service. A null session state makes both checks non-true, so that
        // case also returns null.
        if (identificationUserDetailsService?.isIdentificationRecorded() != true &&
            identificationUserDetailsService?.requiresTrustedService(key) != true
        ) {
            return null
        }

        val file = backgroundUploadingDataSource.getZipFile(key)

        // A null file from the data source and a file that does not exist both take the else
        // branch, which logs zipFileNotExisting and returns null.
        if (file?.exists() == true) {
            // Only FileNotFoundException is caught, for example when the file vanishes between the
            // exists check and the read. It is logged and null is returned.
            return try {
                val zipBytes = file.readBytes()
                // NO_WRAP keeps the whole encoded archive as one string with no line breaks.
                Base64.encodeToString(zipBytes, Base64.NO_WRAP)
            } catch (e: FileNotFoundException) {
                gallazaInternalLoggingHandlerUseCase.logEvent(
                    event = GallazaLoggingTypeEnum.ERROREVENT.tag,
                    message = e.toString(),
                    exception = e,
                )
                null
            }
        } else {
            gallazaInternalLoggingHandlerUseCase.logEvent(
                event = GallazaLoggingTypeEnum.ERROREVENT.tag,
                message = "zipFileNotExisting",
                exception = Throwable("zipFileNotExisting"),
            )
            return null
        }
    }
}
