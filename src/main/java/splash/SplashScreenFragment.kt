/*
 * A fragment that only inflates the shared loading layout and holds no logic of its own.
 */
package splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import resources.R

/**
 * The first screen of the identification flow: a loading view shown while the session starts and
 * its settings load. The navigation continues from it once they are loaded.
 */
class SplashScreenFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.gallaza_loading_view, container, false)
    }
}
