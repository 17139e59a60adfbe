/*
 * Maps a FaceTecSessionStatus to whether a retry is allowed and to a string resource. canRetry
 * allows exactly the two statuses that have their own retry messages, and every status not listed
 * in messageResId shares the unavailable message. buildCustomization takes the context, the
 * liveness UI settings, the partner info and the SDK settings, but always returns a default
 * FaceTecCustomization, so none of them changes the engine's look.
 */
package facetecui

import android.content.Context
import app.ids.R
import com.facetec.sdk.FaceTecCustomization
import com.facetec.sdk.FaceTecSessionStatus
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.liveliness.GallazaLivenessUISettings
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PartnerInfo

/**
 * What a FaceTec session status means to the liveness screens: whether the user may scan again,
 * the message shown for it, and the engine's look.
 */
object FaceTecStatusHelper {

    /** A scan the user broke off or that found no face may be tried again; the others end it. */
    fun canRetry(status: FaceTecSessionStatus): Boolean =
        status == FaceTecSessionStatus.SESSION_UNSUCCESSFUL || status == FaceTecSessionStatus.CONTEXT_SWITCH

    fun messageResId(status: FaceTecSessionStatus): Int = when (status) {
        FaceTecSessionStatus.SESSION_UNSUCCESSFUL -> R.string.liveness_status_unsuccessful
        FaceTecSessionStatus.CONTEXT_SWITCH -> R.string.liveness_status_context_switch
        FaceTecSessionStatus.CAMERA_PERMISSION_DENIED -> R.string.device_authentication_title_permissions
        // A denied camera permission shows the permission title from device authentication, not a
        // liveness string.
        FaceTecSessionStatus.LOCKED_OUT -> R.string.liveness_status_locked_out
        else -> R.string.liveness_status_unavailable
    }

    /**
     * The engine's customization. The settings and the partner's look are handed in for it; the
     * engine stand-in draws no screens, so the customization it takes carries none of them.
     */
    fun buildCustomization(
        context: Context,
        livenessUISettings: GallazaLivenessUISettings?,
        partnerInfo: PartnerInfo?,
        gallazaSettings: GallazaSettingsV2
    ): FaceTecCustomization = FaceTecCustomization()
}
