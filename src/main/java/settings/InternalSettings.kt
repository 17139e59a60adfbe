/*
 * Keeps flags and answers behind getters and setters. Parcelize writes only the three constructor
 * properties, so any state that must survive has to stay among them.
 */
package settings

import android.os.Parcelable
import app.parcel.ParcelableValue
import kotlinx.parcelize.Parcelize

/**
 * What the SDK keeps of a session besides the host's settings: whether the privacy policy was
 * accepted, whether the user's details were already sent, and the questionnaire answers (section,
 * question, answer). It is parcelled into the saved state, so it survives process death.
 */
@Parcelize
class InternalSettings(
    private var privacyPolicyAccepted: Boolean = false,
    private var userDetailsStored: Boolean = false,
    private var answers: MutableMap<String, Map<String, Map<String, ParcelableValue>>> = LinkedHashMap(),
) : Parcelable {
    fun isPrivacyPolicyAccepted(): Boolean = privacyPolicyAccepted

    fun setPrivacyPolicyAccepted(accepted: Boolean) {
        privacyPolicyAccepted = accepted
    }

    fun isUserDetailsStored(): Boolean = userDetailsStored

    fun setUserDetailsStored(stored: Boolean) {
        userDetailsStored = stored
    }

    /**
     * Returns the stored map itself, not a copy, so a caller's changes to it change these
     * settings.
     */
    fun getAnswers(): MutableMap<String, Map<String, Map<String, ParcelableValue>>> = answers

    fun setAnswers(answers: Map<String, Map<String, Map<String, ParcelableValue>>>) {
        // Copies the outer map into a new LinkedHashMap, which keeps the given order; the inner
        // maps are shared, not copied.
        this.answers = LinkedHashMap(answers)
    }
}
