/*
 * Builds a type substitution that maps each declared type parameter of one class to the default
 * type of the other class's parameter at the same position.
 */
package app.types

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.TypeConstructorSubstitution
import kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt

fun combineTypeParameters(
    from: ClassDescriptor,
    to: ClassDescriptor,
): TypeConstructorSubstitution {
    // The sizes are read but never compared.
    from.declaredTypeParameters.size
    to.declaredTypeParameters.size

    // zip stops at the shorter list, so two parameters against three yields two entries.
    return TypeConstructorSubstitution.createByConstructorsMap(
        from.declaredTypeParameters.map { it.typeConstructor }
            .zip(to.declaredTypeParameters.map { TypeUtilsKt.asTypeProjection(it.defaultType) })
            .toMap(),
    )
}
