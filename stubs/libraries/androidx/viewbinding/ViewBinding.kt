// Stand-in for androidx.viewbinding.ViewBinding (the view-binding runtime, which no registry here
// serves): the interface that generated binding classes implement. The colour-picker library's
// dialog binding implements it.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    fun getRoot(): View
}
