/*
 * Shows the document types that the main view model publishes and lets the user choose one, then
 * hands the chosen FlowState to the host activity's dialog helper. The current choice is kept as
 * the type plus its row view, text view and context, so the previous row can be restyled when
 * another is picked. Depending on the selection-type setting, a tap either submits at once or
 * toggles a choice that the continue button submits. submitSelection runs at most once per view
 * through continueRequested, and onDestroyView resets that flag with the rest of the selection.
 */
package documentselection.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.StringRes
import app.gallaza.documents.DocumentTypeAdapter
import app.gallaza.documents.DocumentTypeClickListener
import documenttype.FlowState
import events.Event
import Si.FreemiumLogoSupportFragment
import app.view.ViewUtils
import app.gallaza.viewmodel.GallazaMainViewModel
import com.airbnb.lottie.LottieAnimationView
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.api.models.GallazaDocumentSelectionTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event.HandleBackActionFromCameraSessionEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView

public class DocumentSelectionFragment :
    FreemiumLogoSupportFragment(),
    DocumentTypeClickListener {
    /**
     * Set in onCreate from the host activity; every later callback reads it.
     */
    private lateinit var gallazaMainViewModel: GallazaMainViewModel

    private var contentLayout: ConstraintLayout? = null

    private lateinit var tvInformationTitleV2: TextView

    private lateinit var tvInformationDescriptionV2: TextView

    private var recyclerView: RecyclerView? = null
    /**
     * The context is kept beside the selected text view because clearSelection needs one to
     * resolve colors and fonts; selectItem always sets both together.
     */
    private var selectedContext: Context? = null

    private var selectedItemView: View? = null

    private var selectedTextView: GallaZaTextView? = null

    private var selectedType: FlowState? = null

    private var helpButton: AppCompatImageView? = null

    private var backButton: AppCompatImageView? = null

    private var continueButton: Button? = null

    private var loadingAnimation: LottieAnimationView? = null

    private var loggingUseCase: GallazaInternalLoggingHandlerUseCase? = null

    /**
     * Stops repeated taps or selections from submitting twice; only onDestroyView sets it back to
     * false.
     */
    private var continueRequested = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must be GallazaMainActivity, or this cast throws.
        gallazaMainViewModel = ((activity as GallazaMainActivity)).mainViewModel
        loggingUseCase = gallazaMainViewModel.internalLoggingHandler
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(LayoutRes.documentSelectionFragment, container, false)

    public override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound before the setup steps that use them. clearSelection then hides the
        // loading layout before any list arrives.
        bindViews(view)
        setupRecyclerView()
        clearSelection()
        observeChoices()
        setupClickListeners()
        applyFreemiumLogo(gallazaMainViewModel.flowSettingsStore?.partnerInfo, view)
        if (gallazaMainViewModel.isSettingsValid()) {
            helpButton?.visibility = View.VISIBLE
        }
        // In navigate-on-selection mode a tap submits directly, so continue is hidden; INVISIBLE
        // keeps its space in the layout.
        if (gallazaMainViewModel.gallazaSettings.gallazaUISettingsV2.gallazaDocumentSelectionType == GallazaDocumentSelectionTypeEnum.NAVIGATE_ON_ITEM_SELECTION) {
            continueButton?.visibility = View.INVISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.DOCUMENTSELECTION.tag, "onResume")
    }

    private fun bindViews(view: View) {
        recyclerView = (view.findViewById(IdRes.documentTypesRecyclerView))
        contentLayout = (view.findViewById(IdRes.loadingLayout))
        helpButton = (view.findViewById(IdRes.helpButton))
        tvInformationTitleV2 = (view.findViewById(IdRes.informationTitle))
        tvInformationDescriptionV2 = (view.findViewById(IdRes.informationDescription))
        continueButton = (view.findViewById(IdRes.continueButton))
        loadingAnimation = (view.findViewById(IdRes.loadingAnimation))
        backButton = (view.findViewById(IdRes.backButton))
        tvInformationTitleV2.text = getString(StringRes.ACSDK_documentSelectionTitle)
        tvInformationDescriptionV2.text =
            getString(StringRes.ACSDK_documentSelectionDescription)
        if (gallazaMainViewModel.handleCameraSessionBackActionUseCase
                .execute() == HandleBackActionFromCameraSessionEnum.NavigateToDocumentSelection
        ) {
            backButton?.setImageResource(DrawableRes.ACSDK_foreground_img)
        }
    }

    private fun setupRecyclerView() {
        val linearLayoutManager =
            LinearLayoutManager(context)
        recyclerView?.layoutManager = linearLayoutManager
    }

    /**
     * Only the look of the previous row changes here; the selected fields stay set, so
     * handleItemSelection can still compare against selectedType.
     */
    private fun clearSelection() {
        contentLayout?.visibility = View.GONE
        // The !! is only evaluated when selectedTextView is non-null, because the safe call skips
        // its arguments, and selectItem sets both fields together.
        selectedTextView?.setTextColor(
            ContextCompat.getColor(
                selectedContext!!,
                ColorRes.ACSDK_docu_document_selection_default_font_color,
            ),
        )
        selectedTextView?.setCustomFont(
            selectedContext,
            "hkgrotesk_regular.ttf",
            null,
        )
        selectedItemView?.setBackgroundResource(DrawableRes.ACSDK_drawable)
    }

    private fun handleItemSelection(
        flowState: FlowState,
        textView: GallaZaTextView,
        context: Context,
        itemView: View,
    ) {
        clearSelection()
        // In this mode there is no toggling: the tapped type is selected and submitted at once.
        if (gallazaMainViewModel.gallazaSettings.gallazaUISettingsV2.gallazaDocumentSelectionType == GallazaDocumentSelectionTypeEnum.NAVIGATE_ON_ITEM_SELECTION) {
            selectItem(flowState, textView, context, itemView)
            submitSelection()
            return
        }
        // tapping the already selected type deselects it
        if (selectedType?.getDocumentTypeData() == flowState.getDocumentTypeData()) {
            selectedType = null
            selectedContext = null
            selectedItemView = null
            selectedTextView = null
            continueButton?.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    ColorRes.ACSDK_gallaza_face_ok_button_color_disabled,
                ),
            )
            continueButton?.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorRes.ACSDK_doc_ok_button_text_color_disabled,
                ),
            )
            continueButton?.isEnabled = false
            // The dimmed, disabled continue button is restored to full opacity and enabled only by
            // selectItem.
            continueButton?.alpha = 0.4f
        } else {
            selectItem(flowState, textView, context, itemView)
        }
    }

    private fun selectItem(
        flowState: FlowState,
        textView: GallaZaTextView,
        context: Context,
        itemView: View,
    ) {
        selectedType = flowState
        selectedContext = context
        selectedItemView = itemView
        selectedTextView = textView
        textView.setTextColor(ContextCompat.getColor(context, ColorRes.ACSDK_document_selection_info_font_color))
        textView.setCustomFont(context, "hkgrotesk_bold.ttf", null)
        itemView.setBackgroundColor(ContextCompat.getColor(context, ColorRes.ACSDK_document_selection_item_background_color))
        continueButton?.setBackgroundResource(DrawableRes.ACSDK_ok_button_background)
        continueButton?.setTextColor(
            ContextCompat.getColor(
                context,
                ColorRes.ACSDK_doc_ok_button_text_color,
            ),
        )
        continueButton?.isEnabled = true
        continueButton?.alpha = 1f
    }

    private fun observeChoices() {
        gallazaMainViewModel.documentTypes.observe(
            viewLifecycleOwner,
        ) { list: List<FlowState>? ->
            if (list != null) {
                for (flowState in list) {
                    // Each emission resets every FlowState's steps to a mutable copy of its
                    // original steps before a new adapter replaces the previous one.
                    flowState.setSteps(flowState.getOriginalSteps().toMutableList())
                }

                val adapter =
                    DocumentTypeAdapter(
                        list,
                        this@DocumentSelectionFragment,
                        context,
                        gallazaMainViewModel.gallazaSettings,
                    )
                recyclerView?.adapter = adapter
            }
        }
    }

    private fun setupClickListeners() {
        helpButton?.let {
            ViewUtils.setClickListener(
                it,
            ) {
                gallazaMainViewModel.openLanguageSelection().value = Event(true)
            }
        }

        backButton?.let {
            ViewUtils.setClickListener(it) {
                gallazaMainViewModel.internalLoggingHandler.logEvent(GallazaLoggingTypeEnum.DOCUMENTSELECTION.tag, "onBackPressed")
                (activity as GallazaMainActivity).backgroundObserver.execute()
            }
        }

        continueButton?.let {
            ViewUtils.setClickListener(it) { submitSelection() }
        }
    }

    public override fun onDocumentTypeSelected(
        flowState: FlowState,
        textView: GallaZaTextView,
        context: Context,
        itemView: View,
    ) {
        handleItemSelection(flowState, textView, context, itemView)
    }

    /**
     * selectedType!! relies on a selection existing. Continue is enabled only by selectItem, and
     * in navigate mode selectItem runs just before this call.
     */
    private fun submitSelection() {
        if (continueRequested) {
            return
        }
        continueRequested = true
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.DOCUMENTSELECTION.tag, "continueButtonPressed")
        // Back and continue stay disabled and the loading overlay stays visible after submission.
        // Nothing in this class reverses that except the next clearSelection, which hides the
        // overlay, and recreating the view.
        backButton?.isClickable = false
        backButton?.isFocusable = false
        continueButton?.isClickable = false
        continueButton?.isFocusable = false
        continueButton?.isEnabled = false
        continueButton?.alpha = 0.4f
        loadingAnimation?.visibility = View.VISIBLE
        contentLayout?.visibility = View.VISIBLE
        (activity as GallazaMainActivity).dialogHelper.onDocumentReady(
            selectedType!!,
        )
    }

    /**
     * A view recreated later starts with no selection and with submission allowed again, because
     * continueRequested is reset here.
     */
    public override fun onDestroyView() {
        super.onDestroyView()
        clearSelection()
        selectedType = null
        selectedContext = null
        selectedItemView = null
        selectedTextView = null
        continueRequested = false
    }

    override fun onDestroy() {
        super.onDestroy()
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.DOCUMENTSELECTION.tag, "onDestroy")
    }
}
