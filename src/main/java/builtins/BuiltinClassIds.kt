/*
 * Builds a fixed set of annotation class ids and checks whether a compiled Kotlin class carries a
 * given meta-annotation. hasAnnotation walks the class's annotations with a visitor and records a
 * match in a captured flag. The match is compared against JvmAbi's repeatable-container
 * meta-annotation id.
 */
package builtins

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.load.java.JvmAbi
import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.name.ClassId

/**
 * The ids are built once, when the object is first used: the class ids of six top-level
 * annotations (Kotlin's metadata, JetBrains' nullability, Java's Target, Retention and Documented)
 * plus Java's Repeatable as one separate top-level id.
 */
object BuiltinClassIds {
    val classIds: Set<ClassId>
    val topLevelClassId: ClassId

    init {
        // The set is built mutable but exposed as a read-only Set; the six names are distinct, so
        // it ends with six entries.
        val set = mutableSetOf<ClassId>()
        val annotationFqNames = listOf(
            JvmAnnotationNames.METADATA_FQ_NAME,
            JvmAnnotationNames.JETBRAINS_NOT_NULL_ANNOTATION,
            JvmAnnotationNames.JETBRAINS_NULLABLE_ANNOTATION,
            JvmAnnotationNames.TARGET_ANNOTATION,
            JvmAnnotationNames.RETENTION_ANNOTATION,
            JvmAnnotationNames.DOCUMENTED_ANNOTATION
        )
        for (fqName in annotationFqNames) {
            set.add(ClassId.topLevel(fqName))
        }
        classIds = set
        topLevelClassId = ClassId.topLevel(JvmAnnotationNames.REPEATABLE_ANNOTATION)
    }

    /**
     * Returns false for a class with no annotations. Once any annotation matches, the flag stays
     * true for the rest of the walk.
     */
    fun hasAnnotation(klass: KotlinJvmBinaryClass): Boolean {
        var hasSuppressAnnotation = false

        klass.loadClassAnnotations(
            object : KotlinJvmBinaryClass.AnnotationVisitor {
                // Nothing is needed after the walk, since the result is already held in the flag.
                override fun visitEnd() {}

                override fun visitAnnotation(
                    classId: ClassId,
                    source: SourceElement
                ): KotlinJvmBinaryClass.AnnotationArgumentVisitor? {
                    if (classId == JvmAbi.INSTANCE.getREPEATABLE_ANNOTATION_CONTAINER_META_ANNOTATION()) {
                        hasSuppressAnnotation = true
                    }
                    // Returning null means the annotation's arguments are not visited; only its
                    // class id matters.
                    return null
                }
            },
            null
        )

        return hasSuppressAnnotation
    }
}
