/*
 * Launches the system content picker through the given activity, limited to images or to PDFs. The
 * chosen item comes back to that activity's result callback under the supplied request code.
 */
package document.picker

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import events.Event

internal class FilePickerImpl : FilePicker {
    override val resultLiveData: MutableLiveData<Event<Uri>> = MutableLiveData()
    private val secondaryResultLiveData: MutableLiveData<Event<Uri>> = MutableLiveData()

    override fun pickImage(activity: FragmentActivity?, requestCode: Int) {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // A null activity makes this a no-op: nothing is launched and no error is raised.
        activity?.startActivityForResult(intent, requestCode)
    }

    override fun pickPdf(activity: FragmentActivity?, requestCode: Int) {
        // EXTRA_MIME_TYPES repeats the PDF type so that pickers honouring the extra still show
        // only PDFs.
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf")
            .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf"))

        activity?.startActivityForResult(intent, requestCode)
    }
}
