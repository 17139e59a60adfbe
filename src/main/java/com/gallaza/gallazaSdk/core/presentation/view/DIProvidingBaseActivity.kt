package com.gallaza.gallazaSdk.core.presentation.view

import androidx.lifecycle.ViewModelProvider
import app.gallaza.viewmodel.GallazaMainViewModel
import gallaza.support.ViewModelFactory
import identification.navigation2.FragmentNavigator

/**
 * Gives the activity and its fragments the main view model, kept in the activity's view model
 * store under its class (so a fragment's ViewModelProvider(activity) gets the same one), and the
 * navigator that adds and removes the screens.
 */
abstract class DIProvidingBaseActivity : GallazaBaseActivity() {
    val mainViewModel: GallazaMainViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(application, this))[GallazaMainViewModel::class.java]
    }

    val router: FragmentNavigator by lazy { FragmentNavigator() }

    /** Set by a capture screen while it records: coming back from the background doesn't navigate then. */
    var isLocked: Boolean = false

    fun isBackgroundNavigationBlocked(): Boolean = isLocked
}
