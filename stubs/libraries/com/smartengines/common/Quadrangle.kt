// Stand-in for Smart Engines' Quadrangle (com.smartengines.common): four corners, in pixels of the
// image the engine read.
package com.smartengines.common

import android.graphics.PointF

class Quadrangle(private val points: List<PointF>) {
    fun GetPoint(index: Int): PointF = points[index]
}
