/*
 * Maps a status string onto the GallazaIdentificationStatus constant whose status field is equal
 * to it, with UNVERIFIED as the fallback.
 */
package statusmapping

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaIdentificationStatus

object IdentificationStatusMapper {
    /** A status the SDK doesn't know leaves the identification unverified. */
    fun mapStatus(identificationStatus: String?): GallazaIdentificationStatus =
        GallazaIdentificationStatus.values().find { it.status == identificationStatus }
            ?: GallazaIdentificationStatus.UNVERIFIED
}
