package camera

import io.reactivex.rxjava3.disposables.CompositeDisposable
import rxutils.RxJavaUtils
import steps.StepsController

/**
 * Built once by GallazaDependencies; nothing reads a member of it yet.
 */
class CameraDisposer(
    private val compositeDisposable: CompositeDisposable,
    private val rxJavaUtils: RxJavaUtils,
    private val stepsController: StepsController,
)
