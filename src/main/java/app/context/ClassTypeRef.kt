/*
 * Wraps a class descriptor as a receiver value whose type is the class's default type. Equality
 * and hash code depend only on the descriptor, so two instances with the same descriptor but
 * different parents compare equal.
 */
package app.context

import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ReceiverValue
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.SimpleType

open class ClassTypeRef(
    final override val classDescriptor: ClassDescriptor,
    parent: ClassTypeRef?
) : ReceiverValue,
     ClassDescriptorOwner {

    private val rootContext: ClassTypeRef = parent ?: this as ClassTypeRef
    private val originalDescriptor: ClassDescriptor =
        classDescriptor

    override fun getType(): SimpleType = classDescriptor.defaultType

    override fun equals(other: Any?): Boolean {
        // Any object that is not a ClassTypeRef, including null, gives a null descriptor here, so
        // the result is false because classDescriptor is never null.
        val context = other as? ClassTypeRef
        return classDescriptor == context?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{$type}"
    }
}
