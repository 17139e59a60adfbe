/*
 * Keeps one session's state in memory: provider, credentials, token, per-document settings, file
 * names and questionnaire state sit in mutable fields, while the two settings objects arrive
 * through configure and are read back through the interface getters.
 */
package app.gallaza.config

import androidx.compose.runtime.internal.StabilityInferred
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.providerselection.domain.models.Provider
import com.gallaza.gallazaSdk.providerselection.domain.models.ProviderCredentials
import app.parcel.ParcelableValue
import settings.InternalSettings

@StabilityInferred(parameters = 0)
class SessionConfigImpl : SessionConfig {

    lateinit var mGallazaSettings: GallazaSettingsV2

    lateinit var mInternalGallazaSettings: InternalSettings

    override var provider: Provider? = null

    override var providerCode: String? = null

    override var providerCredentials: ProviderCredentials? = null

    override var token: String? = null

    override var documentConfigs: Map<String, Map<String, Map<String, ParcelableValue>>> = mutableMapOf()

    /**
     * Typed read-only but built as a mutable map, so it starts empty and nothing shown adds to it.
     */
    override val extraParams: Map<String, String> = mutableMapOf()

    override var enabled: Boolean = true

    override val fileNames: MutableMap<String, String?> = mutableMapOf()

    override val questionnaireState: QuestionnaireState = QuestionnaireState()

    override val internalSettings: InternalSettings
        get() = mInternalGallazaSettings

    override val gallazaSettings: GallazaSettingsV2
        get() = mGallazaSettings

    override fun configure(
        gallazaSettings: GallazaSettingsV2,
        gallazaInternalSettings: InternalSettings,
    ) {
        mGallazaSettings = gallazaSettings
        // Both fields are set in one call, so afterwards both getters succeed; a later call
        // replaces both.
        mInternalGallazaSettings = gallazaInternalSettings
    }
}
