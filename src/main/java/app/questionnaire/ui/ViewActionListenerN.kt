/*
 * Hands the constructor's view, not the clicked view, to ViewUtils.onViewClicked.
 */
package app.questionnaire.ui

import android.view.View
import app.view.ViewUtils

internal class ViewActionListenerN(private val view: View) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        ViewUtils.onViewClicked(view)
    }
}
