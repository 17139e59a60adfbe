package app.context

import descriptors.DeclarationDescriptor
import resolve.TypeParameterResolver
import types.KotlinType

class DeclarationContext(
    val declarationDescriptor: DeclarationDescriptor,
    receiverType: KotlinType,
    override val typeParameterResolver: TypeParameterResolver?,
    parent: Context2?
) : AbstractContext(receiverType, parent), TypeParameterContext {

    override fun toString(): String {
        // Unlike LazyClassContext's output, this omits the type and shows only the descriptor.
        return "Cxt { $declarationDescriptor }"
    }
}
