/*
 * Base fragment that hands every system back press to the back-press command of the host
 * GallazaMainActivity and, for freemium partners, can show a logo at a fixed size. A subclass can
 * override getBackPressedCallback to return its own callback, or null to skip registration.
 * Because applyFreemiumLogo looks up the logo ImageView inside the view it is given, subclasses
 * call it once their layout has been inflated.
 */
package Si

import H9.DrawableRes
import H9.IdRes
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import b1.DisplayUtils
import com.gallaza.gallazaSdk.core.domain.models.EnvironmentEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PartnerInfo

@StabilityInferred(parameters = 0)
open class FreemiumLogoSupportFragment : Fragment() {
    private var logoImage: ImageView? = null

    private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            executeMainActivityAction()
        }
    }

    /**
     * Throws ClassCastException if the host activity is not GallazaMainActivity.
     */
    private fun executeMainActivityAction() {
        (activity as GallazaMainActivity).backPressCommand().execute()
    }

    open fun getBackPressedCallback(): OnBackPressedCallback? = backPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this fragment as the owner ties the callback to its lifecycle: it only handles
        // presses while started and is dropped on destroy.
        getBackPressedCallback()?.let { requireActivity().onBackPressedDispatcher.addCallback(this, it) }
    }

    // Shows the freemium logo at a fixed size for freemium partners.
    protected fun applyFreemiumLogo(partnerInfo: PartnerInfo?, view: View) {
        // The view is left unchanged when partnerInfo is null or the environment is not freemium.
        if (partnerInfo?.environment == EnvironmentEnum.FREEMIUM) {
            logoImage = view.findViewById(IdRes.logo)
            val layoutParams: ViewGroup.LayoutParams? = logoImage?.layoutParams?.apply {
                height = DisplayUtils.dpToPx(40)
                width = DisplayUtils.dpToPx(67)
            }
            logoImage?.layoutParams = layoutParams
            logoImage?.setImageResource(DrawableRes.logo)
            // Clearing the tint list lets the drawable keep its own colours.
            logoImage?.setImageTintList(null)
        }
    }
}
