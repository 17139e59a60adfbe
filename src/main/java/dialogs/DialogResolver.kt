/*
 * Creates the dialog without showing it; it has to be shown before DialogShower can colour it.
 */
package dialogs

import androidx.appcompat.app.AlertDialog

/**
 * Creates the dialog a builder describes.
 */
object DialogResolver {
    fun resolve(builder: AlertDialog.Builder): AlertDialog = builder.create()
}
