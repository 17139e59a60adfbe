/*
 * Shows a fixed result screen. It inflates the layout, fills the title and description from string
 * resources and applies the freemium logo from the flow data store's partner info. The view model
 * and logging handler are taken from the host activity in onCreate. onResume and onDestroy log
 * lifecycle events under the GARVELIO tag.
 */
package app.ui.results

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.gallaza.viewmodel.GallazaMainViewModel
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.ResourceIds
import Si.FreemiumLogoSupportFragment
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase

class IdentificationResultFragment : FreemiumLogoSupportFragment() {

    /**
     * Nullable so the logging calls are skipped when the view model supplies no handler.
     */
    private var loggingHandler: GallazaInternalLoggingHandlerUseCase? = null
    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    private lateinit var tvInformationTitleV2: TextView
    private lateinit var tvInformationDescriptionV2: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The unchecked cast requires the host to be an GallazaMainActivity, or a
        // ClassCastException is thrown. It runs in onCreate so the view model exists before
        // onViewCreated reads it.
        gallazaMainViewModel = (activity as GallazaMainActivity).mainViewModel
        loggingHandler = gallazaMainViewModel.internalLoggingHandler
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false for attachToRoot returns the inflated view unattached, and the fragment
        // framework adds it to the container itself.
        return inflater.inflate(
            LayoutRes.fragmentGarveLio,
            container,
            false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Logged after super.onDestroy, so the entry marks a fragment that has already finished
        // its own teardown.
        loggingHandler?.logEvent(
            GallazaLoggingTypeEnum.GARVELIO.tag,
            "onDestroy - identificationSuccessResults"
        )
    }

    override fun onResume() {
        super.onResume()
        loggingHandler?.logEvent(
            GallazaLoggingTypeEnum.GARVELIO.tag,
            "onResume - identificationSuccessResults"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Looked up here rather than in onCreateView because the view passed in is the one just
        // inflated, and lateinit fields must be set before use.
        tvInformationTitleV2 = view.findViewById(IdRes.tvInformationTitleV2)
        tvInformationDescriptionV2 = view.findViewById(IdRes.tvInformationDescriptionV2)

        tvInformationTitleV2.text = getString(ResourceIds.garveLioTitle)
        tvInformationDescriptionV2.text = getString(ResourceIds.garveLioDescription)

        // A null flow data store passes a null partner info to applyFreemiumLogo rather than
        // skipping the call.
        val settings = gallazaMainViewModel.flowDataStore
        applyFreemiumLogo(settings?.partnerInfo, view)
    }
}
