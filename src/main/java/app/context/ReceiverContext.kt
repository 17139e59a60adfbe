package app.context

import types.KotlinType

interface ReceiverContext:Context2 {
    /**
     * Non-null, unlike the optional resolver in TypeParameterContext.
     */
    val receiverType:KotlinType
}
