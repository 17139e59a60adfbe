package app.context

import resolve.TypeParameterResolver

interface TypeParameterContext:Context2{
    /**
     * May be null, so callers must cope with a context that has no resolver.
     */
    val typeParameterResolver:TypeParameterResolver?
}
