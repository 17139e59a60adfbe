/*
 * Shows a searchable list of countries and hands the one the user picks to the shared main view
 * model. onCreate takes the view model from the host activity. onViewCreated binds the views,
 * wires the search box, the back and language buttons and the adapter, then observes the view
 * model's country list. Each time that list arrives it is cached, the list is set to zero alpha
 * and the mask is shown, until the search field gains focus and fades the list in. Typing filters
 * the cached list; a tap locks the controls, informs the flow manager and, after a 350 ms
 * main-thread delay, selects the issuing country. The on-screen back button and the system back
 * action run the same provider and questionnaire checks.
 */
package app.countryselection2

import Si.FreemiumLogoSupportFragment
import app.gallaza.viewmodel.GallazaMainViewModel
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.StringRes
import app.countryselection.CountryAdapter
import country.Country
import events.Event
import events.EventObserver

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event.HandleBackActionFromCameraSessionEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase

/**
 * Screen for selecting a country from a searchable list.
 */
@StabilityInferred(parameters = 0)
class CountrySelectionFragment : FreemiumLogoSupportFragment() {
    /**
     * Nullable and filled in onCreate, so lifecycle logging calls use the safe call and are
     * skipped while it is null.
     */
    private var loggingHandler: GallazaInternalLoggingHandlerUseCase? = null

    internal lateinit var gallazaMainViewModel: GallazaMainViewModel

    /**
     * Holds the last list from the view model, used as the source for search filtering. While it
     * is null, typing changes only the hint and leaves the adapter as it is.
     */
    private var countries: List<Country>? = null
    private lateinit var countryAdapter: CountryAdapter
    private lateinit var backButtonV2: ImageView
    private lateinit var selectCountryHint: TextView
    private lateinit var countryRecyclerView: RecyclerView
    private lateinit var titleView: ConstraintLayout
    private lateinit var searchView: SearchView
    private lateinit var recyclerViewMask: ConstraintLayout
    private lateinit var languageSelectionButton: AppCompatImageView
    private lateinit var tvInformationTitleV2: TextView
    private lateinit var tvInformationDescriptionV2: TextView
    /**
     * Bound to the main looper, so the delayed selection posted in onCountryClicked runs on the UI
     * thread. onDestroy clears every pending message.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Handles the system back action.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            // Provider selection is checked before the questionnaire. Only when neither is
            // required does the activity's navigation handler run (the exit dialog here).
            if (gallazaMainViewModel.flowDataStore?.partnerInfo?.providerSelectionRequired == true) {
                // Each branch posts a one-shot Event, so an observer consumes each back press
                // once. These checks match onBackClicked case by case.
                gallazaMainViewModel.documentAngleVisibleLiveData.setValue(Event(true))
            } else if (gallazaMainViewModel.flowDataStore?.partnerInfo?.isQuestionnaireRequired == true) {
                gallazaMainViewModel.pendingUploadLiveData.setValue(Event(true))
            } else {
                (activity as GallazaMainActivity).navigationHandler.execute()
            }
        }
    }

    /**
     * Continues the flow once a non-empty list of document types arrives.
     */
    private fun observeDocumentTypes() {
        // The document types are cleared before observing, so an Event already held by the view
        // model does not trigger navigation as soon as this view subscribes.
        gallazaMainViewModel.clearDocumentTypes()
        gallazaMainViewModel.documentTypesEvent.observe(viewLifecycleOwner, EventObserver { documentTypes ->
            if (documentTypes.isNotEmpty()) {
                (activity as GallazaMainActivity).documentSelectionNavigationUseCase.execute()
            }
        })
    }

    /**
     * Kept as a field so the same observer instance is registered with each new view lifecycle.
     */
    private val countriesObserver = Observer<List<Country>> { countries -> onCountriesLoaded(countries) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the host to be GallazaMainActivity, or the cast throws. It runs in onCreate
        // because every view setup step reads gallazaMainViewModel.
        gallazaMainViewModel = (activity as GallazaMainActivity).mainViewModel
        // Taken once from the view model. onBackClicked reads internalLoggingHandler from the view
        // model directly instead of this field.
        loggingHandler = gallazaMainViewModel.internalLoggingHandler
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutRes.countrySelectionFragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "onDestroy")
        // Removes the pending selectCountryAfterDelay, so a tap shortly before destruction does
        // not select a country afterwards.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter and layout manager are detached when the view goes away. onViewCreated
        // builds a new adapter and layout manager for the next view.
        countryRecyclerView.adapter = null
        countryRecyclerView.layoutManager = null
    }

    /**
     * Hands the fragment's single back callback to the base class. The callback is created
     * enabled.
     */
    override fun getBackPressedCallback(): OnBackPressedCallback {
        return backPressedCallback
    }

    override fun onResume() {
        super.onResume()
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views must be bound first, because every later setup step reads these lateinit
        // views.
        bindViews(view)
        setupSearch()
        configureBackButton()
        setClickListeners()
        setupCountryList()

        // Observed with the view lifecycle, so the view model's current list is delivered again to
        // each new view through onCountriesLoaded.
        gallazaMainViewModel.countries.observe(viewLifecycleOwner, countriesObserver)

        applyFreemiumLogo(
            partnerInfo = gallazaMainViewModel.flowDataStore?.partnerInfo,
            view = view
        )
    }

    private fun bindViews(view: View) {
        backButtonV2 = view.findViewById(IdRes.backButtonV2)
        languageSelectionButton = view.findViewById(IdRes.languageSelectionButton)
        selectCountryHint = view.findViewById(IdRes.selectCountryHint)
        countryRecyclerView = view.findViewById(IdRes.countryRecyclerView)
        titleView = view.findViewById(IdRes.titleView)
        searchView = view.findViewById(IdRes.searchView)
        recyclerViewMask = view.findViewById(IdRes.recyclerViewMask)
        tvInformationTitleV2 = view.findViewById(IdRes.tvInformationTitleV2)
        tvInformationDescriptionV2 = view.findViewById(IdRes.tvInformationDescriptionV2)

        tvInformationTitleV2.text = getString(StringRes.informationTitle)
        tvInformationDescriptionV2.text = getString(StringRes.informationDescription)
    }

    private fun configureBackButton() {
        // Despite the method's name, this also subscribes to document types and shows the language
        // button. Only the icon change concerns the back button.
        if (gallazaMainViewModel.flowDataStore?.isShowDocumentSelection() == true) {
            observeDocumentTypes()
        }

        if (gallazaMainViewModel.isSettingsValid()) {
            languageSelectionButton.visibility = View.VISIBLE
        }

        // The back icon changes only when the camera-session use case says back should lead to
        // country selection. Otherwise the layout's icon stays.
        val cameraSessionBackAction = gallazaMainViewModel.handleCameraSessionBackActionUseCase.execute()
        if (cameraSessionBackAction == HandleBackActionFromCameraSessionEnum.NavigateToCountrySelection) {
            backButtonV2.setImageResource(DrawableRes.countrySelectionBackIcon)
        }
    }

    private fun setClickListeners() {
        languageSelectionButton.setOnClickListener { view -> onLanguageButtonClicked(view) }
        backButtonV2.setOnClickListener { view -> onBackClicked(view) }
    }

    private fun setupCountryList() {
        val layoutManager = LinearLayoutManager(activity)
        countryAdapter = CountryAdapter(
            requireActivity(),
            object : CountryAdapter.OnCountrySelectedListener {
                override fun onCountrySelected(country: Country) {
                    onCountryClicked(country)
                }
            }
        )
        countryRecyclerView.adapter = countryAdapter
        countryRecyclerView.layoutManager = layoutManager
    }

    private fun setupSearch() {
        // Looks up the SearchView's inner text field by the AppCompat id in order to restyle it.
        // The safe calls skip the styling if it is not found.
        val searchText = searchView.findViewById<TextView?>(androidx.appcompat.R.id.search_src_text)
        val typeFace = Typeface.createFromAsset(activity?.assets, "fonts/hkgrotesk_regular.ttf")
        searchText?.typeface = typeFace
        searchText?.setTextColor(ContextCompat.getColor(requireActivity(), ColorRes.searchText))
        searchView.setOnQueryTextFocusChangeListener { view, hasFocus -> onSearchFocusChanged(view, hasFocus) }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // The hint is visible only while the query is empty.
                selectCountryHint.visibility = if (newText.isEmpty()) View.VISIBLE else View.GONE
                val filteredCountries = ArrayList<Country>()

                countries?.let { countriesList ->
                    for (index in countriesList.indices) {
                        // The filtered list keeps the cached order. With the query "ger",
                        // "Germany" matches on its prefix "Ger". "Niger" has the prefix "Nig",
                        // which fails, but it matches through contains. Names shorter than the
                        // query are skipped. An empty query matches every country, since the empty
                        // prefix equals it.
                        if (countriesList[index].name.length >= newText.length) {
                            val substr = countriesList[index].name.substring(0, newText.length)
                            if (substr.equals(newText, ignoreCase = true)) {
                                filteredCountries.add(countriesList[index])
                            } else if (countriesList[index].name.contains(newText, ignoreCase = true)) {
                                filteredCountries.add(countriesList[index])
                            }
                        }
                    }
                    countryAdapter.setFilteredCountries(filteredCountries)
                }
                // Returning true marks the text change as handled. Returning false on submit
                // leaves a submit to the SearchView's default handling.
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })
    }

    private fun onBackClicked(view: View) {
        gallazaMainViewModel.internalLoggingHandler
            .logEvent(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "onBackPressed")
        if (gallazaMainViewModel.flowDataStore?.partnerInfo?.providerSelectionRequired == true) {
            gallazaMainViewModel.documentAngleVisibleLiveData.setValue(Event(true))
        } else if (gallazaMainViewModel.flowDataStore?.partnerInfo?.isQuestionnaireRequired == true) {
            gallazaMainViewModel.pendingUploadLiveData.setValue(Event(true))
        } else {
            (activity as GallazaMainActivity).onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun onLanguageButtonClicked(view: View) {
        gallazaMainViewModel.openLanguageSelection().value = Event(true)
    }

    /**
     * Gaining focus collapses the title to zero height. Focus is cleared whenever the list is not
     * fully opaque, including while a fade is running. The fade starts only when the alpha is
     * exactly 0, which onCountriesLoaded sets. The fade takes 350 ms after a 300 ms delay.
     */
    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            val translationObjectAnimator = ObjectAnimator.ofFloat(countryRecyclerView, View.ALPHA, 0.0f, 1.0f).setDuration(350)
            translationObjectAnimator.startDelay = 300L
            val layoutParams = titleView.layoutParams
            layoutParams?.height = 0
            titleView.layoutParams = layoutParams
            if (countryRecyclerView.alpha != 1.0f) {
                searchView.clearFocus()
            }
            if (countryRecyclerView.alpha == 0.0f) {
                recyclerViewMask.visibility = View.GONE
                translationObjectAnimator.start()
            }
        }
    }

    /**
     * A click disables navigation controls while a delayed country selection is
     * being processed.
     */
    private fun onCountryClicked(country: Country) {
        // Back button and list are locked and never re-enabled in this fragment, so only one
        // delayed selection can be queued from this view.
        backButtonV2.isEnabled = false
        backButtonV2.isClickable = false
        backButtonV2.isFocusable = false
        countryRecyclerView.isEnabled = false
        countryRecyclerView.isClickable = false
        countryRecyclerView.isFocusable = false

        gallazaMainViewModel.gallazaFlowManager?.onCountrySelected(country)
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "CountryItemClick")

        // view is null once the view is destroyed; the keyboard step is then skipped.
        view?.let { hideKeyboard(it) }
        recyclerViewMask.visibility = View.VISIBLE
        // The flow manager is told at once, while the view-model selection waits 350 ms behind the
        // shown mask.
        handler.postDelayed({ selectCountryAfterDelay(country) }, 350)
    }

    private fun onCountriesLoaded(countries: List<Country>) {
        this.countries = countries
        // The adapter receives the full list and redraws everything. A filter that was active is
        // not reapplied to the new list.
        countryAdapter.setCountries(this.countries)
        countryAdapter.notifyDataSetChanged()
        // Hiding the list here makes the next search focus fade it back in.
        countryRecyclerView.alpha = 0.0f
        recyclerViewMask.visibility = View.VISIBLE
    }

    private fun hideKeyboard(view: View) {
        // Any failure while hiding the keyboard is swallowed, so it never interrupts the selection
        // flow.
        try {
            val inputMethodManager =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
        }
    }

    private fun selectCountryAfterDelay(country: Country) {
        selectCountry(country)
    }

    /**
     * Registers an empty finish callback, then hands the country to the view model.
     */
    private fun selectCountry(country: Country) {
        val countryCallback = {}
        // The empty lambda is registered before the country is handed over, in this order.
        gallazaMainViewModel.registerFinishCallback(countryCallback)

        onCountrySelected(country)
    }

    private fun onCountrySelected(country: Country) {
        // Analysis is started, where needed, before the issuing country is set on the view model.
        gallazaMainViewModel.startAnalysisIfNeeded()
        gallazaMainViewModel.selectIssuingCountry(country)
    }
}
