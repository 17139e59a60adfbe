/*
 * Shows a results screen whose only control is a continue button. A tap logs the step and calls
 * onContinue on the navigation from the base class, and resume and destroy are logged too.
 */
package app.ui.results

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import ids.R
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum

internal class ManualApprovedFragment : GarveLioFragment() {

    private lateinit var btnContinue: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.gallaza_fragment_manual_approved, container, false)
    }

    override fun onDestroy() {
        // The event is logged before super.onDestroy, while the suspected-results fragment logs
        // after its super call.
        getGallazaMainViewModel().internalLoggingHandler.logEvent(
            GallazaLoggingTypeEnum.GARVELIO.tag,
            " - onDestroy, ManualApproved"
        )
        super.onDestroy()
    }

    override fun onResume() {
        getGallazaMainViewModel().internalLoggingHandler.logEvent(
            GallazaLoggingTypeEnum.GARVELIO.tag,
            " - onResume, ManualApproved"
        )
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view lookup needs the layout inflated in onCreateView, which onViewCreated
        // guarantees.
        btnContinue = view.findViewById(R.id.manualApprovedContinueButton)
        applyFreemiumLogo(getGallazaMainViewModel().flowDataStore?.partnerInfo, view)

        // Each tap logs first and then hands control to the results navigation.
        btnContinue.setOnClickListener {
            getGallazaMainViewModel().internalLoggingHandler.logEvent(
                GallazaLoggingTypeEnum.GARVELIO.tag,
                " - continue, ManualApproved"
            )
            getResultsNavigation().onContinue()
        }
    }
}
