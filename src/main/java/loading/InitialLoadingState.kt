/*
 * @Parcelize generates the parcel code from the constructor parameters, so all three are written
 * and restored, the private ones too. The document types can be replaced after construction; the
 * countries and the partner info stay fixed.
 */
package loading

import android.os.Parcelable
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PartnerInfo
import country.Country
import documenttype.FlowState
import kotlinx.parcelize.Parcelize

/**
 * What the session start loads before the first screen: the partner's settings, the countries
 * the partner accepts, and the document types once a country is known. Parcelled into the saved
 * state, so a restored activity doesn't load it again.
 */
@Parcelize
class InitialLoadingState(
    private var documentTypesList: List<FlowState>,
    val partnerInfo: PartnerInfo,
    private val countryItems: List<Country>,
) : Parcelable {
    fun getCountries(): List<Country> = countryItems

    fun getDocumentTypes(): List<FlowState> = documentTypesList

    /**
     * Replaces only the list reference; a copy parcelled earlier keeps the old list.
     */
    fun setDocumentTypes(documentTypes: List<FlowState>) {
        documentTypesList = documentTypes
    }
}
