/*
 * Declares showing a dialog with an optional, null-by-default navigation callback, plus teardown.
 */
package app.flow

interface NavigationDialogPresenter {
    fun show(customNavigation: (() -> Unit)? = null)
    fun onDestroy()
}
