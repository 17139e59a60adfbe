// Stand-in for Smart Engines' IdTemplateDetectionResult (com.smartengines.id): where one document
// template was found.
package com.smartengines.id

import com.smartengines.common.Quadrangle

class IdTemplateDetectionResult(private val quadrangle: Quadrangle) {
    fun GetQuadrangle(): Quadrangle = quadrangle
}
