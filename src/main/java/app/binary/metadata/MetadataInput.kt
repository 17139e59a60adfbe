package app.binary.metadata

import proto.ProtoPackage
import protoruntime.ExtensionRegistry
import java.io.InputStream

fun InputStream.readMetadata(): Pair<ProtoPackage?, BinaryVersion> {
    return use {
        val version = BinaryVersion.readVersion(it)
        val proto = if (version.isCompatibleWithRuntime()) {
            val extensionRegistry = ExtensionRegistry.newInstance()
            JvmProtoBufUtil.registerAllExtensions(extensionRegistry)
            ProtoPackage.parseFrom(it, extensionRegistry)
        } else null
        proto to version
    }
}
