/*
 * Opens a classpath resource as a stream and returns null when the path matches no resource.
 */
package app.resources

import java.io.InputStream
import java.net.URL
import java.net.URLConnection

class ResourceLoader {
    fun openResource(path: String): InputStream? {
        val classLoader: ClassLoader? = ResourceLoader::class.java.getClassLoader()
        // A null class loader stands for the bootstrap loader, so the system class loader does the
        // lookup instead.
        if (classLoader == null) {
            return ClassLoader.getSystemResourceAsStream(path)
        }
        val resource: URL = classLoader.getResource((path)) ?: return null
        val connection: URLConnection = resource.openConnection()
        // Turning caching off asks the connection not to reuse a cached copy, such as an already
        // opened jar file.
        connection.setUseCaches(false)
        return connection.getInputStream()
    }
}
