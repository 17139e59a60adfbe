/*
 * Supplies an optional module descriptor; the nested NullModuleProvider always supplies null.
 */
package metadata.versioning

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor

interface ModuleProvider {
    val module: ModuleDescriptor?

    object NullModuleProvider : ModuleProvider {
        override val module: ModuleDescriptor? = null
    }
}
