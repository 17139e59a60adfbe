package builtins

import annotations.KotlinAnnotationIds
import annotations.StandardFqNames
import binaryclass.KotlinJvmBinaryClass
import names.ClassId
import sources.SourceElement

/**
 * The ids are built once, when the object is first used: six top-level primitive class ids plus
 * one separate top-level id.
 */
object BuiltinClassIds {
    val classIds: Set<ClassId>
    val topLevelClassId: ClassId

    init {
        val set = mutableSetOf<ClassId>()
        val primitiveFqNames = listOf(
            StandardFqNames.firstFqName,
            StandardFqNames.secondFqName,
            StandardFqNames.thirdFqName,
            StandardFqNames.fourthFqName,
            StandardFqNames.fifthFqName,
            StandardFqNames.sixthFqName
        )
        for (fqName in primitiveFqNames) {
            set.add(ClassId.topLevel(fqName))
        }
        classIds = set
        topLevelClassId = ClassId.topLevel(StandardFqNames.topLevelFqName)
    }

    /**
     * Returns true if any annotation on the class equals annotationClassId. Returning null from
     * visitAnnotation skips reading that annotation's arguments.
     */
    fun hasAnnotation(klass: KotlinJvmBinaryClass): Boolean {
        var hasSuppressAnnotation = false

        klass.visitAnnotations(
            object : KotlinJvmBinaryClass.AnnotationVisitor {
                override fun visitEnd() {}

                override fun visitAnnotation(
                    classId: ClassId,
                    source: SourceElement
                ): KotlinJvmBinaryClass.AnnotationArgumentVisitor? {
                    if (classId == KotlinAnnotationIds.annotationClassId()) {
                        hasSuppressAnnotation = true
                    }
                    return null
                }
            },
            null
        )

        return hasSuppressAnnotation
    }
}
