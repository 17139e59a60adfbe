/*
 * Reads a version header and, only if it passes the runtime check, a package fragment from the
 * remaining bytes; the version is always returned and the stream is closed.
 */
package app.binary.metadata

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.builtins.BuiltInsProtoBuf
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite
import java.io.InputStream

fun InputStream.readMetadata(): Pair<ProtoBuf.PackageFragment?, BinaryVersion> {
    return use {
        val version = BinaryVersion.readVersion(it)
        val proto = if (version.isCompatibleWithRuntime()) {
            val extensionRegistry = ExtensionRegistryLite.newInstance()
            // Lets the parser recognize built-ins extension fields.
            BuiltInsProtoBuf.registerAllExtensions(extensionRegistry)
            ProtoBuf.PackageFragment.parseFrom(it, extensionRegistry)
        } else null
        proto to version
    }
}
