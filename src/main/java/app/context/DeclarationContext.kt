/*
 * Pairs a declaration descriptor with a receiver type and an optional type parameter resolver,
 * forming a receiver value that AbstractReceiverValue links to an optional parent receiver.
 */
package app.context

import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ReceiverValue
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.AbstractReceiverValue
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.TypeParameterResolver
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class DeclarationContext(
    val declarationDescriptor: DeclarationDescriptor,
    receiverType: KotlinType,
    override val typeParameterResolver: TypeParameterResolver?,
    parent: ReceiverValue?
) : AbstractReceiverValue(receiverType, parent), TypeParameterContext {

    /**
     * Only the declaration descriptor is printed, not the receiver type.
     */
    override fun toString(): String {
        return "Cxt { $declarationDescriptor }"
    }
}
