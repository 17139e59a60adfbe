package app.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import Si.FreemiumLogoSupportFragment
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.R
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.providerselection.domain.models.Provider
import events.Event
import providerselection.ui.ProviderAdapter

/**
 * Lists the account-data providers the view model loaded; choosing one keeps it in the session
 * config and opens the provider login.
 */
class ProviderSelectionFragment : FreemiumLogoSupportFragment(), ProviderAdapter.ProviderClickListener {
    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    private lateinit var providerAdapter: ProviderAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gallazaMainViewModel = (activity as GallazaMainActivity).mainViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.provider_selection_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        providerAdapter = ProviderAdapter(requireContext(), this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.providerRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = providerAdapter
        gallazaMainViewModel.providers.observe(viewLifecycleOwner) { providers -> providerAdapter.updateProviders(providers) }
        applyFreemiumLogo(gallazaMainViewModel.flowDataStore?.partnerInfo, view)
    }

    override fun onProviderSelected(provider: Provider?) {
        gallazaMainViewModel.internalLoggingHandler.logEvent(GallazaLoggingTypeEnum.PROVIDERLOGIN.tag, "providerSelected")
        gallazaMainViewModel.storeUserDetailsDetails.provider = provider
        gallazaMainViewModel.openProviderLogin().value = Event(true)
    }
}
