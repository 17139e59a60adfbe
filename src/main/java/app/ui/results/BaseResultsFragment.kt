/*
 * Keeps the two view models that the activity injects, and derives faceStep as
 * steps[currentStepPosition + 1] of the current document; position 1, for example, gives steps[2].
 */
package app.ui.results

import Si.FreemiumLogoSupportFragment
import app.gallaza.viewmodel.GallazaMainViewModel
import documenttype.Step2
import identification.viewmodel.IdentificationViewModel

/**
 * Base of the results screen: the main view model and the results view model the activity hands
 * it, and the step the flow goes on with.
 */
abstract class BaseResultsFragment : FreemiumLogoSupportFragment() {

    /**
     * Both fields are read-only from outside and are set through attachMainViewModel and
     * bindFaceViewModel; any read before that, faceStep included, throws.
     */
    internal lateinit var mainViewModel: GallazaMainViewModel
        private set

    internal lateinit var viewModel: IdentificationViewModel
        private set

    internal fun attachMainViewModel(mainViewModel: GallazaMainViewModel) {
        this.mainViewModel = mainViewModel
    }

    internal fun bindFaceViewModel(viewModel: IdentificationViewModel) {
        this.viewModel = viewModel
    }

    /** The current document's next step, the one the flow goes on with after the results. */
    internal val faceStep: Step2
        get() = mainViewModel.currentDocumentStore.getCurrentDocument()!!.let { it.getSteps()[it.currentStepPosition + 1] }
}
