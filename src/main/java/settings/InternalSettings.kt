package settings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The SDK's own state of a session that outlives the activity: it is saved with the activity's
 * state and handed back on restore.
 */
@Parcelize
class InternalSettings(private var userDetailsStored: Boolean = false) : Parcelable {
    /** True once the session start was sent for this session. */
    fun isUserDetailsStored(): Boolean = userDetailsStored

    fun setUserDetailsStored(stored: Boolean) {
        userDetailsStored = stored
    }
}
