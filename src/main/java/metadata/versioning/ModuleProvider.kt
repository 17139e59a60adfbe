package metadata.versioning

import descriptors.ModuleDescriptor

interface ModuleProvider {
    val module: ModuleDescriptor?

    object NullModuleProvider : ModuleProvider {
        override val module: ModuleDescriptor? = null
    }
}
