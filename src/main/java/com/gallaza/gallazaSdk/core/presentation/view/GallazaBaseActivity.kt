/*
 * Subclasses must supply the guard; GallazaActivity does so with its lazily built NetworkMonitor.
 */
package com.gallaza.gallazaSdk.core.presentation.view

import androidx.appcompat.app.AppCompatActivity
import app.flow.SessionStep

/**
 * Base of the SDK's activities. The guard tells the view model from the screens shown whether a
 * lost connection is to be counted.
 */
abstract class GallazaBaseActivity : AppCompatActivity() {
    abstract fun getConnectionCountingGuard(): SessionStep
}
