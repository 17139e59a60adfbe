/*
 * Lets the review result screens reach the main view model and end the flow by delivering the held
 * result.
 */
package app.ui.results

import Si.FreemiumLogoSupportFragment
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.core.presentation.view.DIProvidingBaseActivity

/**
 * Base of the manual review's result screens: the main view model, and the continue that hands the
 * identification result back to the host.
 */
internal abstract class GarveLioFragment : FreemiumLogoSupportFragment() {

    fun interface ResultsNavigation {
        fun onContinue()
    }

    fun getGallazaMainViewModel(): GallazaMainViewModel = (requireActivity() as DIProvidingBaseActivity).mainViewModel

    /**
     * Each call builds a new navigation; onContinue looks up the view model at tap time, so the
     * activity must be a DIProvidingBaseActivity.
     */
    fun getResultsNavigation(): ResultsNavigation =
        ResultsNavigation { getGallazaMainViewModel().callbacksHandlingUseCase.returnSDKCallback() }
}
