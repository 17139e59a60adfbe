/*
 * Shows whether a face-authentication attempt succeeded or failed, and then hands control back to
 * the host activity. Once the view exists, `onViewCreated` takes the view models and logger from
 * the host `FaceAuthenticationActivity` and binds the views. It then picks success or failure text
 * and image from the stored auth method and response, and wires the continue button. Back presses
 * are swallowed by the callback returned from `getBackPressedCallback`. Lifecycle events are
 * logged only after `onViewCreated` has set the logging use case.
 */
package app.faceauth.view

import app.view.ViewUtils
import Si.FreemiumLogoSupportFragment
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import app.ids.DrawableRes
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.ResourceIds
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthenticationMethod
import com.gallaza.gallazaSdk.faceauthentication.view.FaceAuthenticationActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.uicomponents.GallaZaButton
import gallaza.faceauth.viewmodel.FaceAuthViewModel

class FaceAuthResultsFragment : FreemiumLogoSupportFragment() {

    /**
     * Assigned in `onViewCreated`; reading it earlier throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    private lateinit var faceAuthenticationViewModel: FaceAuthViewModel

    private val backCallback = FaceAuthResultsBackCallback()
    /**
     * Stays null until `onViewCreated`, so the safe calls skip logging before that point, for
     * example in an `onDestroy` reached without a view.
     */
    private var loggingUseCase: GallazaInternalLoggingHandlerUseCase? = null

    private lateinit var faceAuthenticationResultsTitle: TextView
    private lateinit var faceAuthenticationResultsDescription: TextView
    /**
     * Nullable, so if the layout has no view with this id, the status image updates are skipped
     * while the text still changes.
     */
    private var statusImage: ImageView? = null
    private lateinit var continueButton: GallaZaButton

    /**
     * Must run before `evaluateFaceAuthResult` and `setupContinueButton`, which write to these
     * `lateinit` views.
     */
    private fun bindViews(root: View) {
        faceAuthenticationResultsTitle = root.findViewById(IdRes.faceAuthResultsTitle)
        faceAuthenticationResultsDescription = root.findViewById(IdRes.faceAuthResultsDescription)
        statusImage = root.findViewById(IdRes.statusImage)
        continueButton = root.findViewById(IdRes.continueButton)
    }

    /**
     * The cast is unchecked; a host that is not a `FaceAuthenticationActivity` makes the click
     * throw `ClassCastException`.
     */
    private fun setupContinueButton() {
        // The click is handed to the host activity's result delivery; this screen does not move on
        // by itself.
        ViewUtils.setClickListener(continueButton) {
            (activity as FaceAuthenticationActivity).callbacksDeliveryUseCase.deliverResult()
        }
    }

    private fun showFailureResults() {
        faceAuthenticationResultsTitle.text = getString(ResourceIds.faceAuthenticationFailed)
        faceAuthenticationResultsDescription.text = getString(ResourceIds.faceAuthenticationGiveItAnotherTry)
        statusImage?.setImageResource(DrawableRes.cona_fail)
    }

    private fun showSuccessResults() {
        faceAuthenticationResultsTitle.text = getString(ResourceIds.faceAuthenticationSuccessful)
        faceAuthenticationResultsDescription.text = getString(ResourceIds.faceAuthenticationDone)
        statusImage?.setImageResource(DrawableRes.cona_success)
    }

    /**
     * Chooses the outcome by auth method. Any method value other than the two handled ones and
     * null falls into the empty `else` and leaves the layout's default content.
     */
    private fun evaluateFaceAuthResult() {
        val faceAuthenticationMethod = gallazaMainViewModel.faceAuthenticationInfoStore.authMethod
        when (faceAuthenticationMethod) {
            FaceAuthenticationMethod.FACE_MATCHING -> {
                val response = gallazaMainViewModel.faceAuthenticationInfoStore.matchingResponse
                // Either flag being true is enough. For example, `livenessSuccess` = false with
                // `success` = true shows success. A null response fails both checks and shows
                // failure.
                if (response?.livenessSuccess == true || response?.success == true) {
                    showSuccessResults()
                } else {
                    showFailureResults()
                }
            }

            FaceAuthenticationMethod.ACTIVE_LIVENESS -> {
                val response = gallazaMainViewModel.faceAuthenticationInfoStore.livenessResponse
                // Both flags must be exactly true. A null response, or `matchLevel` = true with
                // `success` = null, shows failure.
                if (response?.matchLevel == true && response.success == true) {
                    showSuccessResults()
                } else {
                    showFailureResults()
                }
            }

            // No text or image is set here; the case is logged and the failure goes to the view
            // model along with the host activity.
            null -> {
                loggingUseCase?.logEvent(GallazaLoggingTypeEnum.FACEAUTHENTICATION.tag, "faceAuthenticationMethod null")
                faceAuthenticationViewModel.handleFailure(
                    requireActivity() as FaceAuthenticationActivity,
                    Throwable("faceAuthenticationMethod null")
                )
            }

            else -> {}
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutRes.faceAuthResults, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.FACEAUTHENTICATION.tag, "Results - onDestroy")
    }

    override fun getBackPressedCallback(): OnBackPressedCallback = backCallback

    override fun onResume() {
        super.onResume()
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.FACEAUTHENTICATION.tag, "Results - onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models come from the host activity, so this screen shares the state filled in
        // by earlier steps of the flow.
        gallazaMainViewModel = (activity as FaceAuthenticationActivity).mainViewModel
        faceAuthenticationViewModel = (activity as FaceAuthenticationActivity).onboardingConfig
        loggingUseCase = gallazaMainViewModel.internalLoggingHandler
        bindViews(view)
        evaluateFaceAuthResult()
        setupContinueButton()
    }

    /**
     * Created enabled (`true`), so it intercepts back presses as soon as it is registered.
     */
    class FaceAuthResultsBackCallback : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            // Back presses are consumed without further action.
        }
    }
}
