// Stand-in for Smart Engines' IdResult (com.smartengines.id): the document templates the engine
// found in one image, each with its corners.
package com.smartengines.id

import com.smartengines.common.Quadrangle

class IdResult(private val templateQuadrangles: List<Quadrangle>) {
    fun GetTemplateDetectionResultsCount(): Int = templateQuadrangles.size

    fun GetTemplateDetectionResult(index: Int): IdTemplateDetectionResult =
        IdTemplateDetectionResult(templateQuadrangles[index])
}
