/*
 * Walks up the view tree from a view to find a container to show a bar in.
 */
package views

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Finds the view group a bottom bar is shown in, as Material's Snackbar does: the nearest
 * CoordinatorLayout, else the window's content frame, else the outermost FrameLayout on the way.
 */
object ViewParents {
    fun findSuitableParent(view: View): ViewGroup? {
        var current: View? = view
        var fallback: ViewGroup? = null
        while (current != null) {
            if (current is CoordinatorLayout) return current
            if (current is FrameLayout) {
                if (current.id == android.R.id.content) return current
                // Each FrameLayout passed overwrites fallback, so the outermost one reached is
                // kept.
                fallback = current
            }
            // The walk ends at the root, whose parent is not a View. A detached view gives null
            // unless it or an ancestor matched.
            current = current.parent as? View
        }
        return fallback
    }
}
