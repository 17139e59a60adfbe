package app.flow

import androidx.lifecycle.ProcessLifecycleOwner
import app.gallaza.viewmodel.GallazaMainViewModel

/**
 * Registers the view model's observer on the process lifecycle.
 */
internal class LifecycleRegistrar(private val gallazaMainViewModel: GallazaMainViewModel) : StartupStep {

    /**
     * Added to the process-wide lifecycle, which outlives any activity, and never removed here.
     */
    override fun execute() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            gallazaMainViewModel.backgroundStateObserver()
        )
    }
}
