package documents

import app.session.SdkSessionState

/**
 * Built by GallazaDependencies over the session state; nothing reads a member of it yet.
 */
class DocumentStorage(private val identificationUserDetailsService: SdkSessionState)
