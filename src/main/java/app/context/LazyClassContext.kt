package app.context

import descriptors.ClassDescriptor
import resolve.TypeParameterResolver
import types.KotlinType

/**
 * Context keyed by a class descriptor. The resolver and parent may both be null.
 */
class LazyClassContext(
    private val classDescriptor: ClassDescriptor,
    receiverType: KotlinType,
    override val typeParameterResolver: TypeParameterResolver?,
    parent: Context2?
) : AbstractContext(receiverType, parent), TypeParameterContext {

    override fun toString(): String {
        return "$type: Ctx { $classDescriptor }"
    }
}
