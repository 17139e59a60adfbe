/*
 * Per-view-model component whose builder takes a SavedStateHandle and a core Configuration before
 * build, then exposes the resulting CoreComponent.
 */
package app.di

import androidx.lifecycle.SavedStateHandle
import core.CoreComponent

interface ViewModelComponent {

    val core: CoreComponent

    interface ViewModelComponentBuilder {

        fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder

        fun configuration(
            configuration: CoreComponent.Configuration
        ): ViewModelComponentBuilder

        fun build(): ViewModelComponent
    }
}
