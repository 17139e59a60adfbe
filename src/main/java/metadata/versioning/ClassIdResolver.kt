package metadata.versioning

import resolver.NameResolver
import naming.ClassId
import naming.ClassNameGuesser

fun NameResolver.classIdAt(index: Int): ClassId {
    return ClassId.fromString(getQualifiedClassName(index), isLocalClassName(index))
}

/**
 * The guess depends only on the first character of the string at index.
 */
fun NameResolver.guessedNameAt(index: Int): ClassNameGuesser {
    return ClassNameGuesser.guessByFirstCharacter(getString(index))
}
