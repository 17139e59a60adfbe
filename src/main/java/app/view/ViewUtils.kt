/*
 * Small view helpers: click wiring, moving focus on tap, and closing the soft keyboard.
 */
package app.view

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * The click handler that the screens set on their views, as ViewUtils.setClickListener sets it.
 */
fun View.setClickListener(onClick: (View) -> Unit) = ViewUtils.setClickListener(this, onClick)

object ViewUtils {
    fun setClickListener(view: View, onClick: (View) -> Unit) {
        // The wrapper passes the clicked view to onClick; setting a listener again replaces the
        // earlier one.
        view.setOnClickListener { onClick(it) }
    }

    /**
     * What the questionnaire rows do when tapped: move the focus to the row, away from any field.
     */
    fun onViewClicked(view: View) {
        view.requestFocus()
    }

    fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the view's window token, so it closes the keyboard of the window the view sits in.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
