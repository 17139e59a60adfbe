/*
 * Lists the available languages and handles a tap on one. The tapped locale is written to the view
 * model settings and the controller settings. It is then applied to the fragment's and
 * application's resources, and the row is highlighted with a short background animation. When that
 * animation ends, proceedToNextStep runs; the close button and the back press reach it too, and a
 * flag lets it act once per view. In face authentication it posts an event to the host's progress
 * or onboarding stream; otherwise it posts Event(false) to close the screen. The view model and
 * logging handler come from the host in onCreate and stay null on other hosts.
 */
package app.ui.language

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallaza.viewmodel.GallazaMainViewModel
import app.ids.ColorRes
import app.ids.IdRes
import app.ids.LayoutRes
import Si.FreemiumLogoFragment
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.presentation.view.DIProvidingBaseActivity
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthenticationMethod
import com.gallaza.gallazaSdk.faceauthentication.view.FaceAuthenticationActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView
import events.Event
import java.util.Locale
import languagedata.LanguageProvider
import languagemodel.LanguageItem

class LanguageSelectionFragment : FreemiumLogoFragment(), LanguageAdapter.OnLanguageClickListener {
    private var recyclerView: RecyclerView? = null
    private var languages: List<LanguageItem>? = null
    private var adapter: LanguageAdapter? = null
    private var mainViewModel: GallazaMainViewModel? = null
    private lateinit var closeButton: ImageView
    private var loggingHandler: GallazaInternalLoggingHandlerUseCase? = null
    private val languageProvider = LanguageProvider()
    /**
     * Set by the first proceedToNextStep call and reset in onViewCreated, so a tap, a close and a
     * back press together advance only once.
     */
    private var nextStepTaken = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null rather than throwing when the host is not a
        // DIProvidingBaseActivity.
        val gallaZaActivity = requireActivity() as? DIProvidingBaseActivity
        mainViewModel = gallaZaActivity?.mainViewModel
        loggingHandler = mainViewModel?.internalLoggingHandler
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(LayoutRes.fragmentLanguageSelection, container, false)
        recyclerView = view.findViewById(IdRes.languagesRecyclerView)
        closeButton = view.findViewById(IdRes.closeButton)

        return view
    }


    /**
     * Enabled from creation, so back never pops this screen directly; it takes the same path as
     * the close button.
     */
    private val backPressCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            proceedToNextStep()
        }
    }

    override fun getBackPressedCallback(): OnBackPressedCallback? {
        return backPressCallback
    }

    override fun onDestroy() {
        super.onDestroy()
        loggingHandler?.logEvent(
            GallazaLoggingTypeEnum.LANGUAGESELECTION.tag,
            "onDestroy"
        )
    }

    /**
     * Detaching the adapter and layout manager and dropping the field lets the old view be
     * released; setupRecyclerView builds new ones on the next onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (recyclerView != null) {
            recyclerView!!.setAdapter(null)
            recyclerView!!.setLayoutManager(null)
            recyclerView = null
        }
    }

    override fun onResume() {
        super.onResume()
        loggingHandler?.logEvent(
            GallazaLoggingTypeEnum.LANGUAGESELECTION.tag,
            "onResume"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view starts with the guard cleared, so it can advance again even if an
        // earlier view already did.
        nextStepTaken = false

        setupRecyclerView()
        val partnerInfo = mainViewModel?.flowDataStore?.partnerInfo
        applyFreemiumLogo(partnerInfo, view)

        closeButton.setOnClickListener{ proceedToNextStep() }
    }


    private fun setupRecyclerView() {
        languages = languageProvider.languages
        val layoutManager = LinearLayoutManager(activity)

        // The application context given here is what onLanguageSelected later receives for its
        // color and font lookups.
        adapter = LanguageAdapter(
            languages!!,
            activity?.applicationContext,
            this
        )
        recyclerView?.setAdapter(adapter)
        recyclerView?.setLayoutManager(layoutManager)
    }


    /**
     * Updates two resource objects because the fragment's resources and the application's
     * resources each hold their own configuration. A bare language code such as "de" becomes a
     * Locale with no country.
     */
    private fun applyLocale(newLanguage: String) {
        var resources = getResources()
        var configuration = resources.configuration

        val locale = Locale(newLanguage)

        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)

        var appContextResources = requireActivity().applicationContext.resources
        var appContextConfiguration = appContextResources.configuration
        appContextConfiguration.setLocale(locale)
        appContextResources.updateConfiguration(appContextConfiguration, appContextResources.displayMetrics)
    }

    private fun proceedToNextStep() {
        // Not being added covers a callback that arrives after the fragment was removed, such as a
        // late animation end.
        if (nextStepTaken || !isAdded) return
        nextStepTaken = true
        val faceAuthenticationInitialization =
            mainViewModel?.gallazaSettings?.faceAuthenticationInitialization

        // Comparing with true maps a null anywhere in the settings chain to false, so missing
        // settings take the closing branch.
        val isFaceAuthentication = faceAuthenticationInitialization?.isFaceAuthentication == true
        if (isFaceAuthentication) {
            // This is reached only when isFaceAuthentication is true, which needs non-null
            // gallazaSettings and faceAuthenticationInitialization. The `!!` on the activity's view
            // model depends on that.
            val skipOnBoardingView = (activity as DIProvidingBaseActivity).mainViewModel
                .gallazaSettings!!.faceAuthenticationInitialization!!.gallazaFaceAuthUISettings.skipOnBoardingView
            // Face matching goes straight on when the onboarding screen is to be skipped
            if (skipOnBoardingView &&
                (activity as FaceAuthenticationActivity).onboardingConfig
                    .faceAuthenticationInfoStore.authMethod == FaceAuthenticationMethod.FACE_MATCHING
            ) {
                (activity as FaceAuthenticationActivity).onboardingConfig
                    .progressEvents.setValue(Event(true))
            } else {
                (activity as FaceAuthenticationActivity).onboardingConfig
                    .onboardingEvents.setValue(Event(true))
            }
        } else {
            // Outside face authentication, the only step taken is closing this screen.
            mainViewModel?.openLanguageSelection()?.value = Event(false)
        }
    }

    /**
     * Logs the click, stores and applies the locale, and restyles the tapped row with the selected
     * color and bold font. It then animates the row background and advances when the animation
     * ends.
     */
    override fun onLanguageSelected(type: GallazaLocaleEnum, textView : GallaZaTextView, context: Context, itemView : View) {
        loggingHandler?.logEvent(
            GallazaLoggingTypeEnum.LANGUAGESELECTION.tag,
            "LanguageItemClick"
        )

        // Stored in both the view model settings and the GallazaController settings, so readers of
        // either see the choice.
        mainViewModel?.gallazaSettings?.selectedLocale = type.locale
        GallazaController.getInstance().settings.selectedLocale = type.locale

        // The locale must be non-null here, because the double-bang throws otherwise.
        applyLocale(type.locale!!)

        textView.setTextColor(ContextCompat.getColor(context, ColorRes.selectedTextColor))
        textView.setCustomFont(context, "hkgrotesk_bold.ttf", null)

        // Animates the row's backgroundColor property from white to the selected background color,
        // with ArgbEvaluator blending each channel.
        val colorChange = ObjectAnimator.ofObject(
            itemView,
            "backgroundColor",
            ArgbEvaluator(),
            Color.WHITE,
            ContextCompat.getColor(context, ColorRes.selectedBackgroundColor))
        // The 80 ms duration is how long the highlight shows before proceedToNextStep runs.
        colorChange.setDuration(80)
        colorChange.start()

        // The listener is added after start(), which is fine because callbacks arrive on later
        // frames. Each click starts its own animator, but proceedToNextStep acts only on its
        // first call while the view is shown.
        colorChange.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                proceedToNextStep()
            }

            // A cancelled animator also ends, so onAnimationEnd still calls proceedToNextStep; the
            // guard absorbs any repeat.
            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }
}
