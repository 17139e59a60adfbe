/*
 * Inflates a provider list screen and fills its RecyclerView from the providers LiveData of the
 * activity-scoped GallazaMainViewModel, acting as the adapter's click listener. A tap stores the
 * provider in the view model's user details and then sets the openProviderLogin LiveData to a new
 * Event. onViewCreated must therefore have run, and set up the view model, before any tap arrives.
 */
package app.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallaza.viewmodel.GallazaMainViewModel
import app.ids.IdRes
import app.ids.LayoutRes
import com.gallaza.gallazaSdk.providerselection.domain.models.Provider
import events.Event
import providerselection.ui.ProviderAdapter

/**
 * Lists the providers the partner offers; the one picked becomes the session's provider and its
 * login opens.
 */
internal class ProviderSelectionFragment : Fragment(), ProviderAdapter.ProviderClickListener {
    private lateinit var gallazaMainViewModel: GallazaMainViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(LayoutRes.gallaza_fragment_provider_selection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taken from the activity's ViewModelProvider, so the stored provider and the login event
        // are shared with every other user of that activity's view model.
        gallazaMainViewModel = ViewModelProvider(requireActivity())[GallazaMainViewModel::class.java]

        val adapter = ProviderAdapter(requireContext(), this)
        view.findViewById<RecyclerView>(IdRes.provider_selection_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        gallazaMainViewModel.providers.observe(viewLifecycleOwner) { providers -> adapter.updateProviders(providers) }
    }

    override fun onProviderSelected(provider: Provider?) {
        gallazaMainViewModel.storeUserDetailsDetails.provider = provider
        // The provider is stored first, so anything that reacts to the event reads the new
        // provider; a null provider is stored unchanged.
        gallazaMainViewModel.openProviderLogin().value = Event(true)
    }
}
