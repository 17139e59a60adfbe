package questionnaire

import app.analysis.store.DocumentAnalyzationStore
import app.session.SdkSessionState

/**
 * Built by GallazaDependencies over the session state and the document analysis store; nothing calls a member of it yet.
 */
class QuestionnaireUseCase(
    private val identificationUserDetailsService: SdkSessionState,
    private val documentAnalyzationStore: DocumentAnalyzationStore,
)
