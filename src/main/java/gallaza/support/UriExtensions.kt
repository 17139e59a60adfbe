/*
 * Adds a Uri extension that returns the provider's display name from the first row of a query, or
 * null when the query returns no cursor.
 */
package gallaza.support

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

@SuppressLint("Range")
fun Uri.getDisplayName(
    context: Context
): String? {
    return context.contentResolver.query(
        this,
        null,
        null,
        null,
        null
    )
        ?.run {
            getColumnIndex(
                OpenableColumns.DISPLAY_NAME
            )
                .let {
                    moveToFirst()
                    val name = getString(
                        it
                    )
                    close()
                    // This return exits getDisplayName itself, after the cursor is closed.
                    return name
                }
        }
}
