package app.annotations

import java.lang.annotation.Annotation
import source.SourceElement
import source.SourceFile

/**
 * Backed by a runtime annotation, so it reports no source file.
 */
class AnnotationSourceElement(val annotation: Annotation) : SourceElement {
    override val source: SourceFile
        get() = SourceFile.NO_SOURCE_FILE
}
