/*
 * Holds four values of one type T, together with the file path and ClassId they belong to.
 */
package metadata.versioning

import kotlin.reflect.jvm.internal.impl.name.ClassId

data class IncompatibleVersionErrorData<out T>(
    val actualVersion: T,
    val compilerVersion: T,
    val languageVersion: T,
    val expectedVersion: T,
    val filePath: String,
    val classId: ClassId,
)
