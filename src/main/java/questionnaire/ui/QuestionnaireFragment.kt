/*
 * Shows a questionnaire one section at a time inside a GallazaMainActivity host and builds a new
 * QuestionnaireSectionAdapter for every section it shows. Data arrives through the main view
 * model's questionnaire pair, which onQuestionnaireLoaded passes to QuestionnaireViewModel; that
 * view model tracks the current section and its position among the visible sections. showSection
 * then fills the list with the section's visible questions and its saved answers. Continue and
 * back both save the current adapter's answers with saveSectionAnswers before moving. After the
 * last visible section the answers are submitted and the controls are locked, and the later
 * submitted event moves the flow on.
 */
package questionnaire.ui

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import Si.FreemiumLogoSupportFragment
import com.airbnb.lottie.LottieAnimationView
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireList
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireModel
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireSubmissionModel
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.SectionSubmissionModel
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import country.Country
import events.Event
import events.EventObserver
import gallaza.support.getDisplayName
import app.gallaza.viewmodel.GallazaMainViewModel
import app.questionnaire.QuestionnaireMapper
import app.parcel.ParcelableValue
import app.questionnaire.ui.QuestionnaireSectionAdapter
import app.questionnaire2.QuestionnaireViewModel
import resources.R
import app.view.ViewUtils

class QuestionnaireFragment : FreemiumLogoSupportFragment() {
    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    private var loggingHandler: GallazaInternalLoggingHandlerUseCase? = null
    private lateinit var questionnaireViewModel: QuestionnaireViewModel
    private lateinit var scrollView: NestedScrollView
    private lateinit var questionnaireTitle: TextView
    private lateinit var questionnaireDescription: TextView
    private lateinit var questionnaireSectionTitle: TextView
    private lateinit var questionnaireSectionDescription: TextView
    private lateinit var questionnaireRecyclerView: RecyclerView
    private lateinit var backButtonV2: ImageView
    private lateinit var loadingSpinner: LottieAnimationView
    private lateinit var continueButton: Button
    private lateinit var viewHolder: ConstraintLayout
    private lateinit var viewMask: ConstraintLayout
    private lateinit var sectionNumbersTitle: TextView

    /**
     * Cached so that adapters built later in setupRecyclerView get the country list; it stays null
     * until the first questionnaire pair arrives.
     */
    private var countryItems: List<Country>? = null
    /**
     * Replaced on every showSection, so it only ever holds the current section's answers; it is
     * null before the first section is shown.
     */
    private var adapter: QuestionnaireSectionAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be GallazaMainActivity; any other activity makes this cast throw.
        gallazaMainViewModel = (activity as GallazaMainActivity).mainViewModel
        loggingHandler = gallazaMainViewModel.internalLoggingHandler
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_questionnaire, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to the activity, so the section position outlives this fragment's view and is
        // shared with the adapter, which receives the same instance.
        questionnaireViewModel =
            ViewModelProvider(requireActivity()).get(
                QuestionnaireViewModel::class.java
            )
        bindViews(view)
        bindClickListeners()
        observeViewModels()
        val sdkSessionState = gallazaMainViewModel.flowSettingsStore
        applyFreemiumLogo(sdkSessionState?.partnerInfo, view)
        // Starts with the disabled icon; showSection switches it to the enabled icon once the
        // section index passes zero.
        backButtonV2.setImageResource(R.drawable.ic_back_disabled)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any colour picker the adapter left open so it does not outlive the fragment.
        adapter?.colorPickerDialog?.dismiss()
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.QUESTIONNAIRE.tag, "onDestroy")
    }

    override fun onResume() {
        super.onResume()
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.QUESTIONNAIRE.tag, "onResume")
    }

    /**
     * System back is routed here, so it runs the same handleBackPressed logic as the on-screen
     * back button.
     */
    override fun getBackPressedCallback(): OnBackPressedCallback = backPressedCallback

    private val backPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            @SuppressLint("LongLogTag")
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        }

    /**
     * Each emission of the questionnaire and its countries goes to onQuestionnaireLoaded.
     */
    private val pairObserver: Observer<Pair<QuestionnaireList, List<Country>>> =
        Observer { pair -> onQuestionnaireLoaded(pair) }

    private fun handleBackPressed() {
        // submitAnswers sets this to false, so back does nothing while a submission is in flight.
        if (backButtonV2.isClickable) {
            val sectionKey = questionnaireViewModel.section?.key
            val currentAdapter = adapter

            if (sectionKey != null && currentAdapter != null) {
                // Saved before moving so that getSectionAnswers can restore these answers if the
                // user returns to this section.
                gallazaMainViewModel.saveSectionAnswers(
                    sectionKey,
                    questionnaireViewModel.getFileQuestionKeys(),
                    currentAdapter.answers
                )
            }

            // Hidden sections are skipped. If none of the earlier sections is visible (for example
            // index 2 with sections 0 and 1 hidden), control falls through to the close path, just
            // as it does at index 0.
            if (questionnaireViewModel.sectionIndex > 0) {
                val previousVisibleSectionFound =
                    questionnaireViewModel.moveToPreviousVisibleSection(gallazaMainViewModel.userDetailsMap)
                if (previousVisibleSectionFound) {
                    loggingHandler?.logEvent(
                        GallazaLoggingTypeEnum.QUESTIONNAIRE.tag,
                        "onBackPressed"
                    )

                    showSection()
                    return
                }
            }

            // Leaving the questionnaire from its first visible section starts the host's
            // cameraPermissions flow.
            loggingHandler?.logEvent(GallazaLoggingTypeEnum.QUESTIONNAIRE.tag, "onClosePressed")
            val mainActivity = activity
            (mainActivity as GallazaMainActivity).cameraPermissions.execute()
        }
    }

    private fun observeViewModels() {
        // A warning event can change which sections are visible, so the step counter is
        // recalculated.
        questionnaireViewModel.sectionWarnings.observe(viewLifecycleOwner, EventObserver { isVisible ->
            if (isVisible) {
                updateSectionNumbers()
            }
        })

        questionnaireViewModel.sectionErrors.observe(viewLifecycleOwner, EventObserver { hasErrors ->
            if (hasErrors) {
                // Scrolls the page to its bottom 200 ms after an error event; the scroll is posted
                // on the scroll view, so it runs on the main thread.
                scrollView.postDelayed({ scrollView.fullScroll(View.FOCUS_DOWN) }, 200)
            }
        })

        gallazaMainViewModel.questionnaire.observe(viewLifecycleOwner, pairObserver)

        gallazaMainViewModel.questionnaireSubmitted.observe(
            viewLifecycleOwner,
            EventObserver { isSubmitted ->
                if (isSubmitted) proceedToVerification()
            })

        // If filePicker is null, file-pick results are never observed.
        gallazaMainViewModel.filePicker?.resultLiveData?.let { liveData ->
            liveData.observe(viewLifecycleOwner, EventObserver<Uri> { uri ->
                val context = requireContext()
                val displayName = uri.getDisplayName(context)
                // The stored-file string becomes the answer value, and the display name is kept
                // separately in fileNames under the same question key.
                val fileProvider =
                    gallazaMainViewModel.internalStorageManager.storeFile(
                        uri
                    )
                val currentQuestion = adapter?.currentQuestion

                // The picked file becomes the answer to the question that requested it
                currentQuestion?.key?.let { questionKey ->
                    gallazaMainViewModel.storeUserDetailsDetails.fileNames.put(questionKey, displayName)

                    // A file answer has the same one-key shape as other answers: a map whose
                    // "value" entry holds the string.
                    val itemMap = mutableMapOf<String, ParcelableValue>("value" to ParcelableValue.StringValue(fileProvider))

                    adapter?.answers?.put(questionKey, itemMap)
                }

                // Redraws the row so that it shows the picked file, then clears currentQuestion so
                // a later pick is not attached to the same question.
                adapter?.visibleQuestions?.indexOf(currentQuestion)?.let { position ->
                    adapter?.notifyItemChanged(position)
                    adapter?.currentQuestion = null
                }
            })
        }
    }

    private fun bindClickListeners() {
        // Tapping the background hides the soft keyboard.
        ViewUtils.setClickListener(viewHolder) {
            view?.let {
                ViewUtils.hideKeyboard(it)
            }
        }

        ViewUtils.setClickListener(backButtonV2) {
            handleBackPressed()
        }

        ViewUtils.setClickListener(continueButton) {
            // Without a current section or an adapter, nothing is saved and no navigation happens.
            val sectionKey = questionnaireViewModel.section?.key ?: return@setClickListener
            val currentAdapter = adapter ?: return@setClickListener

            gallazaMainViewModel.saveSectionAnswers(
                sectionKey,
                questionnaireViewModel.getFileQuestionKeys(),
                currentAdapter.answers
            )

            // If no later section is visible, this section counts as the last one and the answers
            // are submitted.
            val nextVisibleSectionFound = questionnaireViewModel.moveToNextVisibleSection(gallazaMainViewModel.userDetailsMap)
            if (nextVisibleSectionFound) {
                loggingHandler?.logEvent(GallazaLoggingTypeEnum.QUESTIONNAIRE.tag, "nextSection")
                showSection()
            } else {
                loggingHandler?.logEvent(
                    GallazaLoggingTypeEnum.QUESTIONNAIRE.tag,
                    "continueButtonPressed"
                )
                submitAnswers()
            }
        }
    }

    private fun bindViews(view: View) {
        questionnaireTitle = view.findViewById(R.id.tvQuestionnaireTitle)
        questionnaireDescription = view.findViewById(R.id.tvQuestionnaireDescription)
        questionnaireSectionTitle = view.findViewById(R.id.tvQuestionnaireSectionTitle)
        questionnaireSectionDescription = view.findViewById(R.id.tvQuestionnaireSectionDescription)
        questionnaireRecyclerView = view.findViewById(R.id.rvQuestionnaireQuestions)
        backButtonV2 = view.findViewById(R.id.ivBackButton)
        continueButton = view.findViewById(R.id.btnContinue)
        loadingSpinner = view.findViewById(R.id.pbApiLoadingIndicator)
        viewHolder = view.findViewById(R.id.gallazaViewHolder)
        viewMask = view.findViewById(R.id.clWorkaroundMask)
        scrollView = view.findViewById(R.id.gallazaSesc)
        sectionNumbersTitle = view.findViewById(R.id.tvStepNumbers)
    }

    private fun onQuestionnaireLoaded(pair: Pair<QuestionnaireList, List<Country>>) {
        // When the questionnaire is null the whole emission is ignored, and the countries are not
        // stored either.
        val questionnaire = pair.first.questionnaire ?: return

        countryItems = pair.second
        // Updates the current adapter; showSection below builds a new adapter that also receives
        // countryItems.
        adapter?.setCountries(countryItems)

        questionnaireViewModel.setQuestionnaire(questionnaire)

        bindQuestionnaireHeader(questionnaire)
        showSection()
    }

    private fun scrollToTop() {
        scrollView.smoothScrollTo(0, 0)
    }

    private fun showSection() {
        // A fresh adapter is created per section, so earlier answers survive only through
        // saveSectionAnswers and getSectionAnswers.
        setupRecyclerView()

        val section = questionnaireViewModel.section

        // toMutableMap gives the adapter its own mutable copy of the saved answers to edit.
        val userDetails =
            gallazaMainViewModel.getSectionAnswers(section?.key).toMutableMap()
        // Despite its name, this holds the section's visible questions, worked out from all
        // answers in userDetailsMap.
        val visibleSectionsList =
            questionnaireViewModel.getVisibleQuestions(gallazaMainViewModel.userDetailsMap)

        adapter?.setQuestions(visibleSectionsList, section?.questions, userDetails, section)
        questionnaireSectionTitle.text = section?.title
        questionnaireSectionDescription.text = section?.description

        updateSectionNumbers()

        // The enabled icon appears only past the first section index, which matches
        // handleBackPressed moving back only when sectionIndex is above zero.
        when {
            questionnaireViewModel.sectionIndex > 0 -> {
                backButtonV2.setImageResource(R.drawable.ic_back_enabled)
            }

            else -> {
                backButtonV2.setImageResource(R.drawable.ic_back_disabled)
            }
        }
    }

    private fun updateSectionNumbers() {
        val currentSection = questionnaireViewModel.section
        // Saves the current answers first, so that countVisibleSections below sees the latest
        // values when it decides which sections are visible.
        currentSection?.key?.let { sectionKey ->
            gallazaMainViewModel.saveSectionAnswers(
                sectionKey,
                questionnaireViewModel.getFileQuestionKeys(),
                adapter!!.answers
            )
        }

        // countVisibleSections can hand back updated answers through the callback, and those are
        // saved across the whole questionnaire.
        val totalVisibleSections =
            questionnaireViewModel.countVisibleSections(gallazaMainViewModel.userDetailsMap) { updatedAnswers ->
                gallazaMainViewModel.saveAllQuestionnaireAnswers(
                    questionnaireViewModel.getFileQuestionKeys(),
                    updatedAnswers
                )
            }

        // visibleCount is zero-based: a visibleCount of 1 with 4 visible sections shows "2/4".
        val current = questionnaireViewModel.visibleCount + 1

        sectionNumbersTitle.text = "$current/$totalVisibleSections"
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        val currentActivity = requireActivity()
        adapter =
            QuestionnaireSectionAdapter(
                currentActivity,
                gallazaMainViewModel,
                questionnaireViewModel,
                layoutInflater,
                countryItems
            )

        questionnaireRecyclerView.adapter = adapter
        questionnaireRecyclerView.layoutManager = layoutManager

        // The new adapter's validity events switch the continue button between its active style
        // and its greyed-out, non-clickable style.
        adapter?.validityEvents?.observe(viewLifecycleOwner, EventObserver { isValid ->
            if (isValid) {
                continueButton.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPrimary
                    )
                )
                continueButton.isEnabled = true
                continueButton.isClickable = true
                continueButton.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.button_continue_background
                )
            } else {
                continueButton.isClickable = false
                continueButton.isEnabled = false
                continueButton.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorTextOtherPrimary
                    )
                )
                continueButton.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorProgress
                    )
                )
            }
        })

        // Returns the page to its top 200 ms later, so that each new section starts at its
        // beginning.
        Handler(Looper.getMainLooper()).postDelayed({ scrollToTop() }, 200)
    }

    private fun bindQuestionnaireHeader(questionnaireModel: QuestionnaireModel) {
        questionnaireTitle.text = questionnaireModel.title
        questionnaireDescription.text = questionnaireModel.description
    }

    private fun submitAnswers() {
        // The payload is built from documentConfigs rather than from the adapter, so it depends on
        // the last section having been saved just before this call.
        val sectionSubmissionModel = SectionSubmissionModel(
            QuestionnaireMapper.toValueMap(
                gallazaMainViewModel.storeUserDetailsDetails.documentConfigs
            )
        )

        // The mask and the disabled controls block input until the questionnaireSubmitted event
        // arrives.
        viewMask.visibility = View.VISIBLE

        backButtonV2.isClickable = false
        backButtonV2.isFocusable = false

        continueButton.isEnabled = false
        continueButton.alpha = 0.4f
        continueButton.isClickable = false
        continueButton.isFocusable = false

        loadingSpinner.playAnimation()
        loadingSpinner.visibility = View.VISIBLE

        // The result comes back through questionnaireSubmitted, which is observed in
        // observeViewModels and leads to proceedToVerification.
        gallazaMainViewModel.submitQuestionnaire(QuestionnaireSubmissionModel(sectionSubmissionModel))
    }

    private fun proceedToVerification() {
        // Records the submitted state before navigation, whichever route is taken below.
        gallazaMainViewModel.storeUserDetailsDetails.questionnaireState.setSubmitted(true)

        val sdkSessionState = gallazaMainViewModel.flowSettingsStore
        // When providerSelectionRequired is true, an event is posted on
        // documentAngleVisibleLiveData. When it is false, or partnerInfo is null, the host
        // dispatches its fragments instead.
        if (sdkSessionState?.partnerInfo?.providerSelectionRequired == true) {
            gallazaMainViewModel.documentAngleVisibleLiveData.setValue(Event(true))
        } else {
            (requireActivity() as GallazaMainActivity).dispatchFragments()
        }
    }
}
