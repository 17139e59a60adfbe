package app.gallaza.config

import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.providerselection.domain.models.Provider
import com.gallaza.gallazaSdk.providerselection.domain.models.ProviderCredentials
import app.parcel.ParcelableValue
import settings.InternalSettings

interface SessionConfig {

    /**
     * Call this before reading gallazaSettings or internalSettings. SessionConfigImpl throws
     * UninitializedPropertyAccessException until it runs.
     */
    fun configure(
        gallazaSettings: GallazaSettingsV2,
        gallazaInternalSettings: InternalSettings,
    )

    var providerCode: String?

    val extraParams: Map<String, String>

    var providerCredentials: ProviderCredentials?

    var enabled: Boolean

    var provider: Provider?

    val internalSettings: InternalSettings

    val gallazaSettings: GallazaSettingsV2

    var token: String?

    var documentConfigs: Map<String, Map<String, Map<String, ParcelableValue>>>

    /**
     * The readable name of each file or image answer, by question key.
     */
    val fileNames: MutableMap<String, String?>

    val questionnaireState: QuestionnaireState
}
