package app.questionnaire.ui

import android.app.DatePickerDialog
import android.view.View

/**
 * Shows the date picker dialog when the view is clicked.
 */
internal class DatePickerShowListenerE(private val dialog: DatePickerDialog) : Function1<View, Unit> {
    /**
     * The clicked view is ignored; each click shows the same dialog instance.
     */
    override operator fun invoke(it: View) {
        dialog.show()
    }
}
