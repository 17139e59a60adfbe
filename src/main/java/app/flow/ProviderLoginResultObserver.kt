/*
 * An ExecutableTask: execute subscribes the view model's handler to its login results, scoped to
 * the activity's lifecycle.
 */
package app.flow

import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import events.EventObserver

/**
 * Hands each answer of the provider login to the view model, which opens the MFA screen the
 * answer asks for or moves on once logged in.
 */
internal class ProviderLoginResultObserver(
    private val activity: GallazaMainActivity,
    private val gallazaMainViewModel: GallazaMainViewModel
) : ExecutableTask {

    override fun execute() {
        // Each call to execute adds another observer, so one answer is then handled once per call.
        gallazaMainViewModel.urjanetLoginResult.observe(activity, EventObserver { response ->
            gallazaMainViewModel.handleUrjanetLoginResponse(activity, response)
        })
    }
}
