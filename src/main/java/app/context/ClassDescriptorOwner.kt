/*
 * Marks a receiver value that also exposes the class descriptor it stands for.
 */
package app.context

import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ReceiverValue
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

interface ClassDescriptorOwner:ReceiverValue{
    val classDescriptor:ClassDescriptor
}
