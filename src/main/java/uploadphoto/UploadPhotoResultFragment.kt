/*
 * Shows a picked photo in a cropping view and lets the user crop it, pick again or leave, then
 * signals the main view model. Views are bound in onCreateView and dropped in onDestroyView.
 * onViewCreated fetches both view models, the logging use case and the coordinates from the host
 * activity before it sets up the listeners and LiveData observers that use them. The crop result
 * goes to CameraCroppingViewModel through its bitmap callback, and the main view model then gets
 * either a face-retake event or an authentication event.
 */
package uploadphoto

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import app.cropping.RectangleCoordinates
import app.cropping2.CameraCroppingViewModel
import app.gallaza.viewmodel.GallazaMainViewModel
import app.ids.IdRes
import app.ids.LayoutRes
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.presentation.view.DIProvidingBaseActivity
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.idenfycore.ui.customviews.CustomViewHolder
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.uicomponents.GallaZaButton
import com.gallaza.gallazaSdk.uicomponents.uploadviewcropping.InstaCropperView
import Si.FreemiumLogoSupportFragment
import ui.viewmodel.UploadTitle
import events.Event
import util.log.Logger

class UploadPhotoResultFragment : FreemiumLogoSupportFragment() {
    private var rootView: View? = null
    private var viewHolder: CustomViewHolder? = null
    private var previewImage: ImageView? = null
    private var cropperView: InstaCropperView? = null
    private var closeButton: AppCompatImageView? = null
    private var cropButton: GallaZaButton? = null
    private var titleView: TextView? = null
    private var pickButton: ImageView? = null
    lateinit var gallazaMainViewModel: GallazaMainViewModel
    internal lateinit var cameraCroppingViewModel: CameraCroppingViewModel
    private var sessionState: RectangleCoordinates? = null

    /**
     * Calls through ?. do nothing until onViewCreated assigns this from the main view model.
     */
    private var loggingUseCase: GallazaInternalLoggingHandlerUseCase? = null

    /**
     * Enabled from creation, a back press does the same as the pick button: it removes the upload
     * screen and marks the image available.
     */
    private val backPressedCallback13: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            @SuppressLint("LongLogTag")
            override fun handleOnBackPressed() {
                executeMainActivityAction()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(LayoutRes.uploadPhotoResultFragment, container, false)
        bindViews(rootView!!)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug("onDestroyUploadPhotoResultFragment")
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.UPLOADSESSION.tag, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the view references lets the old hierarchy be collected while this fragment
        // instance stays alive. The next onCreateView and onViewCreated bind them again.
        rootView = null
        viewHolder = null
        previewImage = null
        cropperView = null
        closeButton = null
        cropButton = null
        titleView = null
        pickButton = null
    }

    override fun onPause() {
        super.onPause()
        Logger.debug("onPauseUploadPhotoResultFragment")
    }

    override fun getBackPressedCallback(): OnBackPressedCallback = backPressedCallback13

    override fun onResume() {
        super.onResume()
        Logger.debug("onResumeUploadPhotoResultFragment")
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.UPLOADSESSION.tag, "onResume")
    }

    override fun onStart() {
        super.onStart()
        Logger.debug("onStartUploadPhotoResultFragment")
    }

    override fun onStop() {
        super.onStop()
        Logger.debug("onStopUploadPhotoResultFragment")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug("onViewCreatedUploadPhotoResultFragment")
        // Both casts throw ClassCastException unless the host activity is a GallazaMainActivity
        // and also a DIProvidingBaseActivity.
        gallazaMainViewModel = (activity as GallazaMainActivity).mainViewModel
        cameraCroppingViewModel = (activity as DIProvidingBaseActivity).documentViewModel
        loggingUseCase = gallazaMainViewModel.internalLoggingHandler
        sessionState = cameraCroppingViewModel.rectangleCoordinates
        // These calls read the lateinit view models, so the assignments above must come first.
        setupClickListeners()
        observeTitle()
        observeImageUri()
        val flowSettings = gallazaMainViewModel.flowDataStore
        // flowDataStore may be null, in which case a null partnerInfo is passed on.
        applyFreemiumLogo(flowSettings?.partnerInfo, view)
    }

    private fun bindViews(rootView: View) {
        // A missing id yields null and the later ?. calls skip that view, but a view of another
        // type throws ClassCastException.
        titleView = rootView.findViewById<View?>(IdRes.uploadTitle) as TextView?
        closeButton = rootView.findViewById<View?>(IdRes.uploadCloseButton) as AppCompatImageView?
        cropButton = rootView.findViewById<View?>(IdRes.uploadCropButton) as GallaZaButton?
        cropperView = rootView.findViewById<View?>(IdRes.uploadCropperView) as InstaCropperView?
        pickButton = rootView.findViewById<View?>(IdRes.uploadPickButton) as ImageView?
        previewImage = rootView.findViewById<View?>(IdRes.uploadPreviewImage) as ImageView?
        viewHolder = rootView.findViewById<View?>(IdRes.customViewHolder) as CustomViewHolder?
    }

    private fun setupClickListeners() {
        closeButton?.setOnClickListener {
            if (activity != null) {
                // If filePicker is null, both flags still change but no picker opens. Otherwise
                // the picker gets REQUEST_PICK_UPLAOD (103) as its request code.
                gallazaMainViewModel.setImageAvailable(false)
                gallazaMainViewModel.setSaveFragments(true)
                gallazaMainViewModel.filePicker?.pickImage(activity, REQUEST_PICK_UPLAOD)
            }
        }
        pickButton?.setOnClickListener {
            executeMainActivityAction()
        }
        cropButton?.setOnClickListener {
            cropAndSubmit()
        }
    }

    private fun observeTitle() {
        // Bound to viewLifecycleOwner, the observer is removed with the view, so it never writes
        // to the cleared titleView. A null session leaves the current title unchanged.
        gallazaMainViewModel.cameraInstructions().observe(
            viewLifecycleOwner,
            Observer { uploadSession ->
                if (uploadSession != null) {
                    setUploadTitle(uploadSession.uploadSessionTitleV2)
                }
            },
        )
    }

    private fun observeImageUri() {
        gallazaMainViewModel.imageUri().observe(
            viewLifecycleOwner,
            Observer { uri ->
                if (uri != null) {
                    // A null uri keeps whatever image the cropper already shows and is only
                    // logged, with a Throwable attached.
                    cropperView?.setImageUri(uri)
                    loggingUseCase?.logEvent(GallazaLoggingTypeEnum.UPLOADSESSION.tag, "imageURIisSet")
                } else {
                    loggingUseCase?.logEvent(
                        GallazaLoggingTypeEnum.UPLOADSESSION.tag,
                        "imageURIisNull",
                        Throwable("imageURIisNull"),
                    )
                }
            },
        )
    }

    private fun setUploadTitle(uploadSessionTitleV2: UploadTitle) {
        // Any other UploadTitle subtype leaves the text unchanged.
        if (uploadSessionTitleV2 is UploadTitle.Resource) {
            titleView?.text = getString(uploadSessionTitleV2.id)
        } else if (uploadSessionTitleV2 is UploadTitle.Text) {
            titleView?.text = uploadSessionTitleV2.value
        }
    }

    private fun cropAndSubmit() {
        cameraCroppingViewModel.clearResult()
        // The width spec is AT_MOST 1024, which bounds width to at most 1024 pixels. The height
        // spec is UNSPECIFIED with size 0, which sets no bound.
        cropperView?.crop(
            MeasureSpec.makeMeasureSpec(BITMAP_MAX_SIZE, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            cameraCroppingViewModel.createBitmapCallback(),
        )
        // faceRetakeLiveData is set synchronously on this click thread. The authentication event
        // is instead queued with postValue, so quick repeats before delivery keep only the last
        // value.
        if (gallazaMainViewModel.getCurrentStepName() == "FACE") {
            gallazaMainViewModel.faceRetakeLiveData.value = Event(true)
        } else {
            gallazaMainViewModel.authenticationRequestLiveData.postValue(Event(true))
        }
    }

    /**
     * The casts require an attached GallazaMainActivity; called after detach, they throw.
     */
    private fun executeMainActivityAction() {
        val router = (activity as GallazaMainActivity).router
        // Removal goes through the activity's supportFragmentManager, not this fragment's own
        // manager, and the image is marked available only after that call returns.
        router.removeUploadPhoto((activity as GallazaMainActivity).supportFragmentManager)
        gallazaMainViewModel.setImageAvailable(true)
    }

    companion object {
        private const val REQUEST_PICK_UPLAOD = 103
        /**
         * Upper bound on the cropped bitmap's width, used in cropAndSubmit.
         */
        private const val BITMAP_MAX_SIZE = 1024
    }
}
