/*
 * Gives camera-result fragments a CaptureViewModel in onCreate, so subclasses can use
 * baseCameraResultViewModel from onCreate onward but not before.
 */
package gallaza.camera

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import Si.FreemiumLogoSupportFragment
import app.cropping2.CaptureViewModel

open class BaseCameraResultFragment : FreemiumLogoSupportFragment() {

    lateinit var baseCameraResultViewModel: CaptureViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment's own ViewModelStore, not to the activity.
        baseCameraResultViewModel = ViewModelProvider(this).get(CaptureViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
