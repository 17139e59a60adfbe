/*
 * Shows one country fixed by the flow (the first entry of the view model's country list) and
 * starts identification for it. onCreate takes the shared view model from the host activity.
 * onViewCreated binds the views, observes the country list, sets the click listeners and sets the
 * starting state. Each list update shows the first country's name and flag and reports it to the
 * flow manager. Pressing start selects that country again and waits for its document types before
 * opening document selection. Both back paths check provider selection first, then the
 * questionnaire, and only then hand off to the activity.
 */
package app.countryselection2

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.ids.DrawableRes
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.ResourceIds
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event.HandleBackActionFromCameraSessionEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import country.Country
import events.Event
import events.EventObserver
import Si.FreemiumLogoSupportFragment

class PredefinedCountryFragment : FreemiumLogoSupportFragment() {

    /**
     * Set in onCreate. The lifecycle logs use a safe call, so a null handler just skips logging.
     */
    private var loggingHandler: GallazaInternalLoggingHandlerUseCase? = null
    private lateinit var tvInformationTitleV2: TextView
    private lateinit var tvInformationDescriptionV2: TextView
    private lateinit var btnCountryPredefined: Button
    private lateinit var backButtonV2: ImageView
    private lateinit var tvPredefinedCountry: TextView
    private lateinit var ivPredefinedCountry: ImageView
    private lateinit var languageSelectionButton: AppCompatImageView
    /**
     * Assigned in onCreate and read by nearly every method here, so none of them may run before
     * onCreate.
     */
    internal lateinit var gallazaMainViewModel: GallazaMainViewModel

    /**
     * Held as a field and registered against viewLifecycleOwner, so updates stop when the view is
     * destroyed.
     */
    private val countryListObserver = Observer<List<Country>> { onCountryListChanged(it) }

    /**
     * The returned callback is built as enabled (true), so it handles every back press while it is
     * registered.
     */
    override fun getBackPressedCallback(): OnBackPressedCallback {
        return onBackPressedCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the host to be GallazaMainActivity, or this cast throws.
        gallazaMainViewModel = (activity as GallazaMainActivity).mainViewModel
        loggingHandler = gallazaMainViewModel.internalLoggingHandler
    }

    /**
     * System back checks provider selection first, then the questionnaire. Each posts a one-shot
     * Event and returns, so at most one fires. Otherwise the activity's navigation handler runs (on
     * this first screen, the exit dialog), unlike the on-screen back button, which navigates back
     * through the flow controller.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            // Comparing with true makes a null settings store or partner info count as false; when
            // both flags are set, provider selection wins.
            if (gallazaMainViewModel.flowSettingsStore?.partnerInfo?.providerSelectionRequired==true) {
                gallazaMainViewModel.documentAngleVisibleLiveData.value = Event(true)
                return
            }
            else if (gallazaMainViewModel.flowSettingsStore?.partnerInfo?.isQuestionnaireRequired==true) {
                gallazaMainViewModel.pendingUploadLiveData.value = Event(true)
                return
            }
            else {
                (activity as GallazaMainActivity).navigationHandler.execute()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false, so the container adds the view itself.
        return inflater.inflate(LayoutRes.predefinedCountryFragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews must run first, because the observer, the listeners and initViewState all
        // touch lateinit views, which would throw if read unset.
        bindViews(view)
        observeCountries()
        bindClickListeners()
        initViewState()
        applyFreemiumLogo(gallazaMainViewModel.flowSettingsStore?.partnerInfo, view)
    }

    private fun bindViews(view: View) {
        backButtonV2 = view.findViewById(IdRes.backButtonV2)
        languageSelectionButton = view.findViewById(IdRes.languageSelectionButton)
        btnCountryPredefined = view.findViewById(IdRes.btnCountryPredefined)
        tvPredefinedCountry = view.findViewById(IdRes.tvPredefinedCountry)
        ivPredefinedCountry = view.findViewById(IdRes.ivPredefinedCountry)
        tvInformationTitleV2 = view.findViewById(IdRes.tvInformationTitleV2)
        tvInformationDescriptionV2 = view.findViewById(IdRes.tvInformationDescriptionV2)
        tvInformationTitleV2.text = getString(ResourceIds.predefinedCountryInformationTitle)
        tvInformationDescriptionV2.text = getString(ResourceIds.predefinedCountryInformationDescription)
    }

    private fun observeCountries() {
        gallazaMainViewModel.countries.observe(viewLifecycleOwner, countryListObserver)
    }

    private fun bindClickListeners() {
        languageSelectionButton.setOnClickListener { onLanguageClick(it) }
        backButtonV2.setOnClickListener { onBackClick(it) }
        btnCountryPredefined.setOnClickListener { onStartClick(it) }
    }

    private fun initViewState() {
        // The language button is only ever made visible here; otherwise it keeps the visibility
        // the layout gives it.
        if (gallazaMainViewModel.isSettingsValid()) {
            languageSelectionButton.visibility = View.VISIBLE
        }
        // The back arrow icon is set only when the camera session's back action resolves to
        // NavigateToCountrySelection; otherwise the layout's icon stays.
        if (gallazaMainViewModel.handleCameraSessionBackActionUseCase.execute() == HandleBackActionFromCameraSessionEnum.NavigateToCountrySelection) {
            backButtonV2.setImageResource(DrawableRes.backArrow)
        }
    }

    private fun onLanguageClick(view: View) {
        gallazaMainViewModel.openLanguageSelection().value = Event(true)
    }

    private fun onCountryListChanged(countryList: List<Country>) {
        // An empty list gives null, so nothing is shown or reported; with [A, B], only A is shown.
        val response = countryList.firstOrNull()
        response?.let { showPredefinedCountry(it) }
    }

    private fun showPredefinedCountry(response: Country) {
        tvPredefinedCountry.text = response.name
        ivPredefinedCountry.setImageDrawable(
            ContextCompat.getDrawable(requireContext(), response.resId)
        )
        // A safe call: with no flow manager, the country is only displayed.
        gallazaMainViewModel.gallazaFlowManager?.onCountrySelected(response)
    }

    private fun onBackClick(view: View) {
        // The log is written before branching, so every tap is recorded whichever path follows.
        gallazaMainViewModel.internalLoggingHandler
            .logEvent(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "onBackPressed Predefined")
        // These are the same two checks as the system back callback, but the fallback runs the
        // activity's frameProcessor, not its navigationHandler.
        if (gallazaMainViewModel.flowSettingsStore?.partnerInfo?.providerSelectionRequired==true) {
            gallazaMainViewModel.documentAngleVisibleLiveData.value = Event(true)
            return
        }
        else if (gallazaMainViewModel.flowSettingsStore?.partnerInfo?.isQuestionnaireRequired==true) {
            gallazaMainViewModel.pendingUploadLiveData.value = Event(true)
            return
        }
        else {
            (activity as GallazaMainActivity).frameProcessor.execute()
        }
    }

    private fun onStartClick(view: View) {
        // Back is disabled once start is pressed, and nothing in this class enables it again.
        backButtonV2.isClickable = false
        backButtonV2.isFocusable = false
        gallazaMainViewModel.internalLoggingHandler
            .logEvent(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "beginIdentificationPressed Predefined")
        startIdentification()
    }

    private fun startIdentification() {
        gallazaMainViewModel.registerFinishCallback {}
        finishCountrySelection()
        // Document configuration runs only on a retake.
        if (gallazaMainViewModel.isRetakeFlow()) {
            val mainActivity = activity as GallazaMainActivity
            mainActivity.retakeExecutor.execute()
        }
    }

    private fun finishCountrySelection() {
        gallazaMainViewModel.startAnalysisIfNeeded()
        // Precondition: countries must hold a non-empty list, or this throws (NullPointerException
        // on no value, NoSuchElementException on empty). onCountryListChanged, by contrast,
        // tolerates an empty list.
        val country = gallazaMainViewModel.countries.value!!.first()
        // Unlike showPredefinedCountry, this asserts the flow manager is non-null.
        gallazaMainViewModel.gallazaFlowManager!!.onCountrySelected(country)
        // The country is sent as a picked one is; its document types then lead to document selection.
        gallazaMainViewModel.clearDocumentTypes()
        // The observer is attached before selectIssuingCountry, so the document types that
        // selection produces reach it; it navigates only for a non-empty list.
        gallazaMainViewModel.documentTypesEvent.observe(viewLifecycleOwner, EventObserver { documentTypes ->
            if (documentTypes.isNotEmpty()) (activity as GallazaMainActivity).documentSelectionNavigationUseCase.execute()
        })
        gallazaMainViewModel.selectIssuingCountry(country)
    }

    override fun onResume() {
        super.onResume()
        // This logs on every resume, not only the first.
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "onResumePredefinedCountry")
    }

    override fun onDestroy() {
        // Logs before super.onDestroy, while the fragment is still whole.
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "onDestroyPredefinedCountry")
        super.onDestroy()
    }
}
