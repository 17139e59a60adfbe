/*
 * Shows the time picker dialog on click and ignores the clicked view.
 */
package app.questionnaire.ui

import android.app.TimePickerDialog
import android.view.View

internal class TimePickerShowListener(private val dialog: TimePickerDialog) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        dialog.show()
    }
}
