/*
 * Builder takes the Application, then builds an app component that supplies a Provider of
 * view-model component builders.
 */
package app.di

import android.app.Application
import javax.inject.Provider

interface AppComponent {

    fun viewModelComponentBuilderProvider():
            Provider<ViewModelComponent.ViewModelComponentBuilder>

    interface AppComponentBuilder {

        fun application(application: Application): AppComponentBuilder

        fun build(): AppComponent
    }
}
