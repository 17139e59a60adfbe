/*
 * Defines the names getFirst and getLast as Kotlin reflection Name values.
 */
package app.types

import kotlin.reflect.jvm.internal.impl.name.Name

val first: Name = Name.identifier("getFirst")
val last: Name = Name.identifier("getLast")
