/*
 * Extension helpers that turn indexes into a metadata NameResolver into ClassId and Name values.
 */
package metadata.versioning

import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name

fun NameResolver.classIdAt(index: Int): ClassId {
    // For "kotlin/collections/Map.Entry" the package becomes kotlin.collections and the relative
    // name becomes Map.Entry. A name with no '/' gets the root package.
    val className = getQualifiedClassName(index)
    return ClassId(
        FqName(className.substringBeforeLast('/', "").replace('/', '.')),
        FqName(className.substringAfterLast('/')),
        isLocalClassName(index)
    )
}

fun NameResolver.guessedNameAt(index: Int): Name {
    // Strings starting with '<' become special names; all others become plain identifiers.
    return Name.guessByFirstCharacter(getString(index))
}
