package app.gallaza.viewmodel

import androidx.lifecycle.MutableLiveData
import events.Event

/**
 * Counts retry attempts for two capture steps. When a counter reaches six
 * it is reset and the attempt is refused.
 */
class AttemptLimiter {
    var livenessAttempts = 0
    var documentAttempts = 0

    var errorEvents = MutableLiveData<Event<String>>()
        private set

    fun tryLivenessAttempt(): Boolean {
        livenessAttempts++
        return if (livenessAttempts >= 6) {
            livenessAttempts = 0
            false
        } else {
            true
        }
    }

    fun tryDocumentAttempt(): Boolean {
        documentAttempts++
        return if (documentAttempts >= 6) {
            documentAttempts = 0
            false
        } else {
            true
        }
    }
}
