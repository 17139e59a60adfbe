/*
 * Exposes the Application as the Context, then passes that Context to Storage.getInstance to
 * obtain the Storage.
 */
package app.di

import android.app.Application
import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import storage.Storage

@StabilityInferred(parameters = 1)
class AppModule {

    fun provideContext(application: Application): Context = application

    fun provideStorage(appContext: Context): Storage =
        Storage.getInstance(appContext)
}
