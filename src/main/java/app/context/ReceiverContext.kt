/*
 * Receiver value that also names a receiver type as its own property.
 */
package app.context

import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ReceiverValue
import kotlin.reflect.jvm.internal.impl.types.KotlinType

interface ReceiverContext:ReceiverValue {
    val receiverType:KotlinType
}
