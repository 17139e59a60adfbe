/*
 * Declares how to launch system file pickers for PDFs or images, and exposes picked URIs as
 * LiveData events.
 */
package document.picker

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import events.Event
import android.net.Uri

internal interface FilePicker {
    val resultLiveData: MutableLiveData<Event<Uri>>

    fun pickPdf(activity: FragmentActivity?, requestCode: Int)

    fun pickImage(activity: FragmentActivity?, requestCode: Int)
}
