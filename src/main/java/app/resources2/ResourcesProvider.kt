/*
 * Returns the Resources belonging to whatever Context is passed in.
 */
package app.resources2

import android.content.Context
import android.content.res.Resources

internal object ResourcesProvider {
    fun resourcesOf(context: Context): Resources {
        return context.resources
    }
}
