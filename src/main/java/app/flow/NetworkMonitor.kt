/*
 * Tracks the default network and mirrors its state in a lost-connection banner. The connectivity
 * callback posts true or false events into the view model's nfcFlowLiveData, and execute observes
 * that same LiveData to toggle the banner on the activity's lifecycle. execute registers the
 * callback and onDestroy unregisters it, so execute must run first.
 */
package app.flow

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import ui.animation2.setVisibilityWithTransition
import com.gallaza.gallazaSdk.core.presentation.view.GallazaActivity
import events.Event
import events.EventObserver
import resources.R
import app.gallaza.viewmodel.GallazaMainViewModel

/**
 * Watches the connectivity state and shows the lost connection banner while
 * the network is down.
 */
internal class NetworkMonitor(
    private val activity: GallazaActivity,
    private val gallazaMainViewModel: GallazaMainViewModel,
) : SessionStep {

    /**
     * Runs on a connectivity thread rather than the main thread, which is why both branches use
     * postValue instead of setting the value directly.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            gallazaMainViewModel.nfcFlowLiveData.postValue(Event(false))
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            gallazaMainViewModel.nfcFlowLiveData.postValue(Event(true))
            // Losing the network also starts the view model's connection counting with the
            // activity; regaining it does not stop that here.
            gallazaMainViewModel.startInternetConnectionCounting(activity)
        }
    }

    private fun setLostConnectionState(isConnectionLost: Boolean) {
        val clLostConnection = activity.findViewById<ConstraintLayout>(R.id.clLostConnection)
        val cvLostConnection = activity.findViewById<CardView>(R.id.cvLostConnection)
        val tvLostConnection = activity.findViewById<TextView>(R.id.tvLostConnection)

        if (isConnectionLost) {
            tvLostConnection.text = activity.getString(R.string.gallaza_lost_internet)

            clLostConnection.visibility = View.VISIBLE
            // The container becomes visible before the card transition starts, so the card has a
            // visible parent to animate into.
            cvLostConnection.setVisibilityWithTransition(isConnectionLost) { }
        } else {
            // On hide, the container's INVISIBLE change is handed to setVisibilityWithTransition
            // as its callback instead of being applied right away as in the show branch.
            cvLostConnection.setVisibilityWithTransition(isConnectionLost) {
                clLostConnection.visibility = View.INVISIBLE
            }
        }
    }

    override fun hasActiveFragment(supportFragmentManager: FragmentManager): Boolean {
        val nfcFragment = supportFragmentManager.findFragmentByTag("NFCReadingFragment")
        val documentsCameraSessionFragment = supportFragmentManager.findFragmentByTag("DocumentsCameraSessionFragment")
        val photoResultFragment = supportFragmentManager.findFragmentByTag("DOCUMENT_PHOTO_RESULT_FRAGMENT")
        val faceDocumentResultFragment = supportFragmentManager.findFragmentByTag("FACE_CAMERA_RESULT_FRAGMENT")
        val faceCameraSessionFragment = supportFragmentManager.findFragmentByTag("FACE_CAMERA_SESSION_FRAGMENT")
        val confirmationFragment = supportFragmentManager.findFragmentByTag("ConfirmationFragment")

        // Returns true when any one of the six tagged fragments is currently found; a manager
        // holding none of them gives false.
        return nfcFragment != null ||
            documentsCameraSessionFragment != null ||
            faceCameraSessionFragment != null ||
            faceDocumentResultFragment != null ||
            photoResultFragment != null ||
            confirmationFragment != null
    }

    override fun execute() {
        gallazaMainViewModel.nfcFlowLiveData.observe(activity, EventObserver {
            setLostConnectionState(it)
        })

        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    /**
     * unregisterNetworkCallback throws IllegalArgumentException for a callback that was never
     * registered, so this relies on execute having run.
     */
    override fun onDestroy() {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
