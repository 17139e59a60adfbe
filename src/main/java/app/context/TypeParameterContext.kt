/*
 * Receiver value that may carry a resolver for type parameters; null means it has none.
 */
package app.context

import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ReceiverValue
import kotlin.reflect.jvm.internal.impl.load.java.lazy.TypeParameterResolver

interface TypeParameterContext:ReceiverValue{
    val typeParameterResolver:TypeParameterResolver?
}
