/*
 * Each member is built on first read over the shared mainViewModel; frameProcessor takes
 * noOpCallbackExecutor and resetFlagsStep, so back navigation and the loading reset share those
 * instances. The two overrides hand the lazily built guard and liveness launcher to code that
 * knows this activity only as GallazaBaseActivity or FaceTecLivenessUseCaseProvider.
 */
package com.gallaza.gallazaSdk.core.presentation.view

import androidx.lifecycle.ViewModelProvider
import app.flow.ActionCommand
import app.flow.BackNavigationCommand
import app.flow.LivenessSessionLauncher
import app.flow.NavigateBackCommand
import app.flow.NetworkMonitor
import app.flow.ResetFlagsStep
import app.flow.ResetLoadingStep
import app.flow.RestartCommand
import app.flow.SessionStep
import app.flow.StartLivenessCommand
import app.liveness2.LivenessScreenListener
import gallaza.di.FaceTecLivenessUseCaseProvider
import liveness.LivenessViewModel
import messaging.MessageListener

/**
 * The members the identification and face-authentication activities share: the connection
 * monitor (the view model's counting guard), the back navigation the flow takes when a capture
 * has to be left, and the liveness session with the screen that shows it.
 */
abstract class GallazaActivity : DIProvidingBaseActivity(), MessageListener, FaceTecLivenessUseCaseProvider {
    /**
     * Built with this activity and the view model; getConnectionCountingGuard always returns this
     * one instance.
     */
    val documentHandler: SessionStep by lazy { NetworkMonitor(this, mainViewModel) }

    val resetFlagsStep: ResetLoadingStep by lazy { ResetFlagsStep(mainViewModel) }

    val noOpCallbackExecutor: RestartCommand by lazy { NavigateBackCommand(mainViewModel) }

    val frameProcessor: ActionCommand by lazy {
        BackNavigationCommand(mainViewModel, supportFragmentManager, noOpCallbackExecutor, resetFlagsStep)
    }

    /** The liveness session's view model, shared with the liveness screens. */
    val sessionStore: LivenessViewModel by lazy { ViewModelProvider(this)[LivenessViewModel::class.java] }

    /** Starts the liveness session (FaceTec) for the current flow. */
    val faceCaptureHandler: StartLivenessCommand by lazy { LivenessSessionLauncher(this, sessionStore, mainViewModel) }

    /** The liveness screen, once one is shown. */
    var resultListener: LivenessScreenListener? = null

    override fun getConnectionCountingGuard(): SessionStep = documentHandler

    /**
     * Always the same launcher, holding sessionStore, the liveness view model kept in this
     * activity's store.
     */
    override fun getFaceTecLivenessUseCase(): StartLivenessCommand = faceCaptureHandler
}
