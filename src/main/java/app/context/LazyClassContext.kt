/*
 * Receiver value for a class descriptor that carries a receiver type and an optional type
 * parameter resolver, and is linked to an optional parent receiver through AbstractReceiverValue.
 */
package app.context

import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ReceiverValue
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.AbstractReceiverValue
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.TypeParameterResolver
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class LazyClassContext(
    private val classDescriptor: ClassDescriptor,
    receiverType: KotlinType,
    override val typeParameterResolver: TypeParameterResolver?,
    parent: ReceiverValue?
) : AbstractReceiverValue(receiverType, parent), TypeParameterContext {

    /**
     * Prints the receiver type ahead of the descriptor, unlike DeclarationContext, which prints
     * only its descriptor.
     */
    override fun toString(): String {
        return "$type: Ctx { $classDescriptor }"
    }
}
