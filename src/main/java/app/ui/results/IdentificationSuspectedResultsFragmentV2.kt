/*
 * Shows a results screen built mostly in Compose. The classic views only hide the back button and
 * may show a language picker. onCreate takes the main view model from the host activity, and
 * onViewCreated then runs setupViews, setupCompose and the logo step, all of which read that
 * model. setupCompose packs strings, the support e-mail and two callbacks into view data, which is
 * drawn either by a custom composable from the controller or by the default container. The
 * continue callback passes the stored primary result to the view model, and the e-mail callback
 * opens a mail chooser. Back presses are swallowed, and resume and destroy are logged.
 */
package app.ui.results

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.ExperimentalUnitApi
import app.waiting.compose.SuspectedResultsComposables
import Si.FreemiumLogoSupportFragment
import ids.R
import app.view.ViewUtils
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.models.GallazaDeviceTypeEnum
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.api.ui.GallazaComposeBases
import com.gallaza.gallazaSdk.api.ui.IdentificationSuspectedResultsViewComposeViewData
import com.gallaza.gallazaSdk.api.ui.IdentificationSuspectedResultsViewResources
import com.gallaza.gallazaSdk.api.ui.SuspectedResultsButton
import com.gallaza.gallazaSdk.api.ui.SuspectedResultsButtonResources
import com.gallaza.gallazaSdk.api.ui.SuspectedResultsDescriptionResources
import com.gallaza.gallazaSdk.core.domain.utils.DeviceType
import com.gallaza.gallazaSdk.core.domain.utils.toGallazaDeviceType
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import events.Event

internal class IdentificationSuspectedResultsFragmentV2 : FreemiumLogoSupportFragment() {

    /**
     * Set in onCreate; every later step reads it, so using it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    private lateinit var backButton: ImageView
    private lateinit var languageSelectionButton: AppCompatImageView


    /**
     * Constructed with enabled set to true and never disabled here, so it keeps consuming back
     * presses for the whole life of the fragment.
     */
    private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            // Consumes back presses so nothing happens on this screen
        }
    }

    /**
     * Must run after the layout is inflated and after onCreate has set the view model.
     */
    private fun setupViews(view: View) {
        backButton = view.findViewById(R.id.backButton)
        backButton.visibility = View.GONE

        languageSelectionButton = view.findViewById(R.id.languagePicker)
        // Only ever makes the picker visible; when the settings check fails, the picker keeps
        // whatever visibility the layout gives it.
        if (gallazaMainViewModel.isSettingsValid()) {
            languageSelectionButton.visibility = View.VISIBLE
        }

        // A tap sets a new Event(true) on the holder returned by openLanguageSelection, so the
        // screen itself does not navigate.
        ViewUtils.setClickListener(languageSelectionButton) {
            gallazaMainViewModel.openLanguageSelection().value = Event(true)
        }
    }

    @ExperimentalUnitApi
    private fun setupCompose(view: View) {
        // The when below is used as a value with no else branch, so it must cover every
        // GallazaDeviceTypeEnum constant; MOBILE_APP and MOBILE_SDK are the only cases.
        val deviceType = DeviceType.toGallazaDeviceType()

        val buttonResources = when (deviceType) {
            GallazaDeviceTypeEnum.MOBILE_APP -> {
                SuspectedResultsButtonResources(
                    suspectedResultsButton = SuspectedResultsButton.SuspectedResultsButtonHidden
                )
            }

            // Only in this case is a continue button shown, and it runs continueWithAuthResult.
            GallazaDeviceTypeEnum.MOBILE_SDK -> {
                SuspectedResultsButtonResources(
                    suspectedResultsButton = SuspectedResultsButton.SuspectedResultsButtonVisible(
                        buttonTitle = this.getString(R.string.gallaza_text_continue),
                        buttonAction = ::continueWithAuthResult
                    )
                )
            }
        }

        // The support address comes from the partner personalisation, with a fixed default when
        // any link in the chain is null; sendSupportEmail repeats the same lookup.
        val viewResources = IdentificationSuspectedResultsViewResources(
            titleDescription = this.getString(R.string.gallaza_suspected_results_title),
            descriptionResources = SuspectedResultsDescriptionResources(
                description = this.getString(R.string.gallaza_suspected_results_bottom_description),
                supportEmail = gallazaMainViewModel.flowDataStore?.partnerInfo?.personalisation?.supportEmail
                    ?: "support@company.example",
                onClickAction = ::sendSupportEmail
            ),
            suspectedResultsButtonResources = buttonResources
        )

        val viewData = IdentificationSuspectedResultsViewComposeViewData(
            bases = GallazaComposeBases(),
            resources = viewResources
        )

        // When the controller has registered a custom composable for this screen, it replaces the
        // default container and receives the same viewData.
        val customComposable = GallazaController.getInstance().gallazaComposableViews?.identificationSuspectedResultsComposable

        view.findViewById<ComposeView>(R.id.suspectedResultsComposeView).setContent {
            MaterialTheme {
                when {
                    customComposable != null -> customComposable.invoke(viewData)
                    else -> SuspectedResultsComposables.MainContainer(viewData)
                }
            }
        }
    }

    private fun continueWithAuthResult() {
        // Forces a non-null primary result with !!, so the button assumes a result was stored
        // before this screen appeared.
        val result = gallazaMainViewModel.storeIdentificationCallbackStatus.getPrimaryResult()!!
        gallazaMainViewModel.onAuthenticationResult(result)
    }

    /**
     * Opens a chooser for a mailto intent with an empty title; if startActivity throws, the
     * failure is logged with the ADDITIONALSUPPORT tag instead of crashing the screen.
     */
    private fun sendSupportEmail() {
        val email = gallazaMainViewModel.flowDataStore?.partnerInfo?.personalisation?.supportEmail
            ?: "support@company.example"

        try {
            startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")), ""
                )
            )
        } catch (e: Exception) {
            gallazaMainViewModel.internalLoggingHandler.logEvent(
                GallazaLoggingTypeEnum.ADDITIONALSUPPORT.tag,
                " - failedIntent"
            )
        }
    }


    // Override fragment lifecycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a GallazaMainActivity, or this cast throws ClassCastException.
        gallazaMainViewModel = (activity as GallazaMainActivity).mainViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.gallaza_fragment_identification_suspected_results, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        gallazaMainViewModel.internalLoggingHandler.logEvent(
            GallazaLoggingTypeEnum.GARVELIO.tag,
            " - onDestroy, suspected"
        )
    }

    /**
     * Returns the always-enabled callback above, so this screen has no back navigation.
     */
    override fun getBackPressedCallback(): OnBackPressedCallback {
        return backPressedCallback
    }

    override fun onResume() {
        super.onResume()
        gallazaMainViewModel.internalLoggingHandler.logEvent(
            GallazaLoggingTypeEnum.GARVELIO.tag,
            " - onResume, suspected"
        )
    }

    /**
     * setupViews comes before setupCompose, and both come before the logo step.
     */
    @ExperimentalUnitApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        setupCompose(view)
        applyFreemiumLogo(gallazaMainViewModel.flowDataStore?.partnerInfo, view)
    }
}
