/*
 * Returns null when the engine found no template. Otherwise it takes only the first result's four
 * corners and returns the axis-aligned box around them, so a tilted document's box also covers
 * area outside it.
 */
package detection

import android.graphics.RectF
import com.smartengines.id.IdResult

/**
 * The bounds of the first document template the engine found, in pixels of the image it read.
 */
internal object RectMapper {
    fun toRect(idResult: IdResult): RectF? {
        if (idResult.GetTemplateDetectionResultsCount() == 0) return null
        val quadrangle = idResult.GetTemplateDetectionResult(0).GetQuadrangle()
        val points = (0 until 4).map { quadrangle.GetPoint(it) }
        return RectF(points.minOf { it.x }, points.minOf { it.y }, points.maxOf { it.x }, points.maxOf { it.y })
    }
}
