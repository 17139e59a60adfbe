package camera

import io.reactivex.rxjava3.disposables.CompositeDisposable
import gallaza.support.SchedulerProvider
import app.identify.flow.IdentificationErrorFlow

/**
 * Built once by GallazaDependencies; nothing reads a member of it yet.
 */
class CameraDisposer(
    private val compositeDisposable: CompositeDisposable,
    private val rxJavaUtils: SchedulerProvider,
    private val stepsController: IdentificationErrorFlow,
)
