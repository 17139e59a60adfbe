package memory

import app.session.SdkSessionState
import store.Cache

/**
 * The in-memory cache GallazaDependencies builds: its entries, and the session state once it exists.
 */
class InMemoryCache(
    private val entries: HashMap<String, Any>,
    private val identificationUserDetailsService: SdkSessionState?,
) : Cache
