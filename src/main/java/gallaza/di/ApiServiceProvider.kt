/*
 * open lets a subclass hand out another service by overriding provideApiService. By default the
 * service is built lazily, so GallazaController has to hold its settings by the first call, and
 * later changes to the settings do not rebuild it.
 */
package gallaza.di

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import com.gallaza.gallazaSdk.networking.domain.utils.factories.RetrofitFactoryKotlin

/**
 * Hands GallazaDependencies the backend service. This one builds it once, from the settings the
 * controller holds when it is first asked.
 */
open class ApiServiceProvider {
    private val apiService: APIService by lazy {
        RetrofitFactoryKotlin.makeRetrofitService(GallazaController.getInstance().settings)
    }

    open fun provideApiService(): APIService = apiService
}
