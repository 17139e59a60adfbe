package identification.flow2

import Ze.a_2

interface SessionStarter {
    /**
     * The callback receives whether the partner requires a questionnaire.
     */
    fun startSession(
        authToken: String,
        compositeDisposable: a_2,
        callback: (Boolean) -> Unit
    )
}
