/*
 * Multiplies by the system density and truncates: 10 dp at density 1.5 gives 15 px.
 */
package b1

import android.content.res.Resources

/**
 * Converts density-independent pixels to the screen's pixels.
 */
object DisplayUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
}
