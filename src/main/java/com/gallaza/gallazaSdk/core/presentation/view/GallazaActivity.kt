package com.gallaza.gallazaSdk.core.presentation.view

import app.flow.ActionCommand
import app.flow.BackNavigationCommand
import app.flow.NavigateBackCommand
import app.flow.NetworkMonitor
import app.flow.ResetFlagsStep
import app.flow.ResetLoadingStep
import app.flow.RestartCommand
import app.flow.SessionStep
import messaging.MessageListener

/**
 * The members the identification and face-authentication activities share: the connection
 * monitor (the view model's counting guard) and the back navigation the flow takes when a capture
 * has to be left.
 */
abstract class GallazaActivity : DIProvidingBaseActivity(), MessageListener {
    val documentHandler: SessionStep by lazy { NetworkMonitor(this, mainViewModel) }

    val resetFlagsStep: ResetLoadingStep by lazy { ResetFlagsStep(mainViewModel) }

    val noOpCallbackExecutor: RestartCommand by lazy { NavigateBackCommand(mainViewModel) }

    val frameProcessor: ActionCommand by lazy {
        BackNavigationCommand(mainViewModel, supportFragmentManager, noOpCallbackExecutor, resetFlagsStep)
    }

    override fun getConnectionCountingGuard(): SessionStep = documentHandler
}
