/*
 * Shows the confirmation screen that comes before identification capture: a document image, a
 * description naming the current step, an optional step count and step list, and an upload section
 * shown only when the partner allows uploads. onViewCreated binds the views and asks
 * ConfirmationViewModel to build the screen data from the current document, partner info and
 * locale. It then fills the views each time that data is emitted. The activity's
 * GallazaMainViewModel supplies the shared state read here and receives every navigation request.
 * The begin button either starts the Zoom ID check or calls navigate(), while both system back and
 * backButtonV2 go through onBackPressed.
 */
package confirmation

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ScrollView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.ResourceIds
import app.gallaza.viewmodel.GallazaMainViewModel
import viewmodel.ConfirmationViewModel
import adapter.ConfirmationStepAdapter
import events.Event
import Si.FreemiumLogoSupportFragment
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event.HandleBackActionFromCameraSessionEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.features.confirmation.domain.models.BackNavigationFromConfirmationViewEnum
import com.gallaza.gallazaSdk.features.confirmation.ui.uiviewmodel.ConfirmationDocumentStepTitleViewModel
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.uicomponents.GallaZaButton
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView

class ConfirmationFragment : FreemiumLogoSupportFragment() {



    /**
     * All lateinit views are assigned in bindViews, called from onViewCreated, so reading any of
     * them before that throws an uninitialized-property exception.
     */
    private lateinit var confirmationTitleView: GallaZaTextView
    private lateinit var confirmationDescriptionView: GallaZaTextView
    private lateinit var documentTypeImageView: ImageView
    private lateinit var confirmationStepTitleView: GallaZaTextView
    private lateinit var confirmationSubtitleView: GallaZaTextView
    private lateinit var beginIdentificationButton: GallaZaButton
    private lateinit var documentStepRecyclerView: RecyclerView
    private lateinit var confirmationUploadLayout: ConstraintLayout
    private lateinit var confirmationScrollView: ScrollView
    private lateinit var confirmationScrollViewMask: ImageView
    private lateinit var backButtonV2: ImageView
    /**
     * Cached in onCreate from the main view model; it is nullable, so the lifecycle and
     * begin-button log calls are skipped while it is null.
     */
    private var loggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase? = null

    /**
     * A new adapter is created on every data emission, unless onboarding is complete, in which
     * case this is never assigned.
     */
    private lateinit var confirmationStepAdapter: ConfirmationStepAdapter
    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    private lateinit var confirmationViewModel: ConfirmationViewModel


    /**
     * Kept as one field instance so the same listener added in setupScrollListener can be removed
     * again on detach.
     */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        updateScrollMask()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assumes the host is GallazaMainActivity; the cast throws for any other activity.
        gallazaMainViewModel = (activity as GallazaMainActivity).mainViewModel
        loggingHandlerUseCase = gallazaMainViewModel.internalLoggingHandler
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(LayoutRes.confirmation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to this fragment, not the activity, so it is separate from the activity-wide
        // GallazaMainViewModel.
        confirmationViewModel = ViewModelProvider(this).get(
            ConfirmationViewModel::class.java
        )

        // bindViews must come first because every later step writes to the lateinit views.
        bindViews(view)
        setupTitle()
        updateUploadVisibility()
        setClickListeners()
        setupScrollListener()
        observeConfirmationData()
        applyFreemiumLogo(gallazaMainViewModel.flowDataStore?.partnerInfo, view)
    }

    override fun getBackPressedCallback() = backPressedCallback

    /**
     * Enabled from creation and returned through getBackPressedCallback, so the system back action
     * takes the same path as backButtonV2.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {

        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        loggingHandlerUseCase?.logEvent(GallazaLoggingTypeEnum.CONFIRMATION.tag, "onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        loggingHandlerUseCase?.logEvent(GallazaLoggingTypeEnum.CONFIRMATION.tag, "onDestroy")
    }

    private fun bindViews(view: View) {
        confirmationTitleView = view.findViewById(IdRes.confirmationTitle)
        confirmationDescriptionView = view.findViewById(IdRes.confirmationDescription)
        documentTypeImageView = view.findViewById(IdRes.documentTypeImage)
        confirmationStepTitleView = view.findViewById(IdRes.confirmationStepTitle)
        confirmationSubtitleView = view.findViewById(IdRes.confirmationSubtitle)
        beginIdentificationButton = view.findViewById(IdRes.beginIdentificationButton)
        documentStepRecyclerView = view.findViewById(IdRes.documentStepRecycler)
        confirmationUploadLayout = view.findViewById(IdRes.confirmationUpload)
        confirmationScrollView = view.findViewById(IdRes.confirmationScroll)
        confirmationScrollViewMask = view.findViewById(IdRes.confirmationScrollMask)
        backButtonV2 = view.findViewById(IdRes.backButtonV2)
    }

    /**
     * Besides setting visibility, this triggers the data load. With no current document or no
     * partner info it returns early, so no data is loaded and the upload section keeps its layout
     * visibility.
     */
    private fun updateUploadVisibility() {
        val partnerInfo = gallazaMainViewModel.flowDataStore?.partnerInfo
        val currentDocumentStore =
            gallazaMainViewModel.currentDocumentStore.getCurrentDocument() ?: return
        if (partnerInfo == null) return

        val locale = requireContext().resources.configuration.locale
        confirmationViewModel.loadConfirmationData(
            currentDocumentStore,
            partnerInfo,
            locale
        )

        confirmationUploadLayout.visibility =
            if (partnerInfo.canUpload) View.VISIBLE else View.GONE
    }

    private fun setupTitle() {
        confirmationTitleView.text = getString(ResourceIds.confirmationTitleText)

        // The back button gets the back-arrow drawable only when the camera-session back action
        // resolves to NavigateToConfirmationView; otherwise it keeps the image set in the layout.
        if (gallazaMainViewModel.handleCameraSessionBackActionUseCase.execute() ==
            HandleBackActionFromCameraSessionEnum.NavigateToConfirmationView
        ) {
            backButtonV2.setImageResource(DrawableRes.backArrow)
        }
    }

    private fun observeConfirmationData() {
        confirmationViewModel.confirmationData.observe(viewLifecycleOwner) {
            // Null emissions are ignored, leaving the views as they were.
            it ?: return@observe

            setDocumentImageRes(it.documentImageRes)
            // The count is the size of the step list, so three step entries show 3.
            showStepCount(it.stepListRes.size)
            showStepTitle(it.stepTitleRes)

            setupStepList(it.stepListRes)
        }
    }

    private fun showStepTitle(stepTitleRes: Int) {
        // Builds prefix, space, step title, space, suffix. Only the step title is styled, with the
        // accent colour and bold.
        confirmationDescriptionView.text = SpannableStringBuilder().apply {
            append(requireContext().getString(ResourceIds.confirmationDescriptionPrefix))
            append(" ")

            val titleName = requireContext().getString(stepTitleRes)
            val textColor = ForegroundColorSpan(ContextCompat.getColor(requireContext(), ColorRes.accent))
            append(buildStyledText(textColor, titleName, true))
            append(" ")

            append(requireContext().getString(ResourceIds.confirmationDescriptionSuffix))
        }
    }

    private fun setDocumentImageRes(drawableRes: Int) {
        documentTypeImageView.setImageResource(drawableRes)
    }

    private fun showStepCount(stepCount: Int) {
        // Once onboarding is complete the count is not written, so the step title view keeps its
        // layout text.
        if (gallazaMainViewModel.isOnboardingComplete()) return

        confirmationStepTitleView.text = SpannableStringBuilder().apply {
            append(requireContext().getString(ResourceIds.confirmationStepCountPrefix))
            append(" ")

            val textColor = ForegroundColorSpan(ContextCompat.getColor(requireContext(), ColorRes.highlight))
            // The count, e.g. 3 becomes "3", is highlighted but not bold, unlike the step title in
            // showStepTitle.
            append(buildStyledText(textColor, stepCount.toString(), false))
            append(" ")

            append(requireContext().getString(ResourceIds.confirmationStepCountSuffix))
        }
    }

    private fun setupStepList(stepList: List<ConfirmationDocumentStepTitleViewModel>) {
        if (gallazaMainViewModel.isOnboardingComplete()) return

        confirmationStepAdapter = ConfirmationStepAdapter(stepList)

        val linearLayoutManager = LinearLayoutManager((activity))
        documentStepRecyclerView.adapter = confirmationStepAdapter
        documentStepRecyclerView.layoutManager = linearLayoutManager
        // With nested scrolling off, the list does not scroll by itself; the surrounding
        // ScrollView moves it along with the rest of the content.
        documentStepRecyclerView.isNestedScrollingEnabled = false
        // Consume all touches so the step list itself is not interactive
        documentStepRecyclerView.setOnTouchListener { _, _ -> true }
    }

    private fun setupScrollListener() {
        // The listener sits on the view tree observer, which reports scrolls in the view tree
        // rather than just this view; updateScrollMask then re-checks the scroll view itself.
        confirmationScrollView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)

        confirmationScrollView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            // Removal goes through the fragment root's view tree observer when the scroll view
            // detaches; if the fragment has no view at that point, nothing is removed.
            override fun onViewDetachedFromWindow(v: View) {
                view?.viewTreeObserver?.removeOnScrollChangedListener(scrollChangedListener)
            }
        })
    }

    /**
     * Expression body: setOnClickListener returns Unit, and the trailing also then wires
     * backButtonV2, so this one call sets both click listeners.
     */
    private fun setClickListeners() = beginIdentificationButton.setOnClickListener {
        loggingHandlerUseCase?.logEvent(
            GallazaLoggingTypeEnum.CONFIRMATION.tag,
            "beginIdentificationPressed"
        )

        // Requires flowDataStore by the time the button is pressed; a null store throws here.
        val stateManager = gallazaMainViewModel.flowDataStore!!
        // The Zoom ID check starts with this view as its parent; every other flow uses the general
        // navigate().
        if (stateManager.isZoomIdCheckUsed()) {
            (activity as GallazaMainActivity).zoomIdCheckUseCaseProvider.zoomIdCheckController
                .startZoomIdCheck(ZoomIdCheckInitializationParentVC.ConfirmationView)
        } else {
            gallazaMainViewModel.navigate()
        }
    }.also {
        backButtonV2.setOnClickListener { onBackPressed() }
    }

    private fun onBackPressed() {
        // Logs through internalLoggingHandler directly rather than the cached nullable field.
        gallazaMainViewModel.internalLoggingHandler.logEvent(GallazaLoggingTypeEnum.CONFIRMATION.tag, "onBackPressed")

        // CloseSDK calls the activity's cameraPermissions use case. Each navigation branch sets
        // Event(true) as the value of the holder returned by the matching open method on the main
        // view model. Any other result does nothing.
        when (gallazaMainViewModel.handleBackActionFromConfirmationViewUseCase.execute()) {
            BackNavigationFromConfirmationViewEnum.CloseSDK -> {
                (activity as GallazaMainActivity).cameraPermissions.execute()
            }
            BackNavigationFromConfirmationViewEnum.NavigateToQuestionnaire -> {
                gallazaMainViewModel.openQuestionnaire().value = Event(true)
            }
            BackNavigationFromConfirmationViewEnum.NavigateToDocumentSelection -> {
                gallazaMainViewModel.openDocumentSelection().value = Event(true)
            }
            BackNavigationFromConfirmationViewEnum.NavigateToProviderSelection -> {
                gallazaMainViewModel.openProviderLogin().value = Event(true)
            }
            BackNavigationFromConfirmationViewEnum.NavigateToCountrySelection -> {
                gallazaMainViewModel.openCountrySelection().value = Event(true)
            }
            else -> return
        }
    }

    private fun updateScrollMask() {
        // canScrollVertically(1) is true while content remains below the visible area. The mask
        // shows until the bottom is reached and hides once the end is in view.
        if (confirmationScrollView.canScrollVertically(1)) {
            confirmationScrollViewMask.visibility = View.VISIBLE
        } else {
            confirmationScrollViewMask.visibility = View.GONE
        }
    }

    /**
     * Applies the colour span, plus a bold span when asked, across the whole text.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps the spaces and text appended after it in the builder from
     * taking on the style.
     */
    private fun buildStyledText(color: ForegroundColorSpan, text: String, bold: Boolean): SpannableString {
        return SpannableString(text).apply {
            setSpan(color, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (bold) {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
