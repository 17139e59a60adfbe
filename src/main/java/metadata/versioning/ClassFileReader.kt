/*
 * Opens a stream over the class file at a given location, or returns null.
 */
package metadata.versioning

import naming.ClassLocation
import java.io.InputStream

interface ClassFileReader {
    fun openClassFile(classLocation: ClassLocation): InputStream?
}
