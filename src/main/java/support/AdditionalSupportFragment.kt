/*
 * Shows a support screen whose text ends with a styled support e-mail taken from the partner
 * personalisation, with a fixed fallback address when none is set. onViewCreated gets the
 * activity-scoped view model, binds the views, builds the text, wires the clicks and then applies
 * the logo. That order matters, because the setup methods use the lateinit views that bindViews
 * assigns. Tapping the text opens a mail chooser, and the continue button logs an event and calls
 * closeSdk. onResume and onDestroy each log an event through the same view model.
 */
package support

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import Si.FreemiumLogoSupportFragment
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import app.ids.ColorRes
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.ResourceIds
import app.view.setClickListener
import app.gallaza.viewmodel.GallazaMainViewModel

/**
 * The internal constructor limits creation to code in the same module.
 */
class AdditionalSupportFragment internal constructor() : FreemiumLogoSupportFragment() {
    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    private lateinit var additionalSupportDescription: TextView
    private lateinit var continueButton: Button

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping the provider to the activity gives this fragment the same GallazaMainViewModel
        // instance as other fragments of that activity.
        val viewModelProvider = ViewModelProvider(requireActivity())
        gallazaMainViewModel = viewModelProvider.get(GallazaMainViewModel::class.java)

        bindViews(view)
        setupSupportText()
        setupContinueButton()

        // flowDataStore may be null, and partnerInfo is then null too.
        applyFreemiumLogo(
            partnerInfo = gallazaMainViewModel.flowDataStore?.partnerInfo,
            view = view
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // the container only supplies layout parameters.
        return inflater.inflate(LayoutRes.additionalSupport, container, false)
    }

    /**
     * Bind views of this fragment.
     */
    private fun bindViews(view: View) {
        additionalSupportDescription = view.findViewById(IdRes.additionalSupportDescription)
        continueButton = view.findViewById(IdRes.continueButton)
    }

    /**
     * Sets up the support description text with the highlighted support e-mail.
     */
    private fun setupSupportText() {
        // The appended space separates the description from the e-mail, so the styling spans start
        // after it.
        val fullString = SpannableStringBuilder(getString(ResourceIds.additionalSupportDescription)).append(" ")
        val supportEmail = "support@helpdesk.example"

        val highlightColor = ContextCompat.getColor(requireContext(), ColorRes.highlightColor)

        val greyColorSpan = ForegroundColorSpan(highlightColor)
        // All three start offsets are the length before the e-mail is appended. For example, 40
        // characters of description plus space and a 20-character e-mail give three spans covering
        // 40 to 60, the e-mail only.
        val greyColorSpanStart = fullString.length

        val boldSpan = StyleSpan(Typeface.BOLD)
        val boldSpanStart = fullString.length

        val underlineSpan = UnderlineSpan()
        val underlineSpanStart = fullString.length

        val sessionResult = gallazaMainViewModel.flowDataStore

        // The fallback address is used when flowDataStore, partnerInfo, personalisation or
        // supportEmail is null.
        fullString.append(sessionResult?.partnerInfo?.personalisation?.supportEmail ?: supportEmail)

        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at a span's start would take its style and
        // text added at its end would not; nothing is appended after the e-mail, so the styling
        // stays on it alone.
        fullString.setSpan(underlineSpan, underlineSpanStart, fullString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        fullString.setSpan(boldSpan, boldSpanStart, fullString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        fullString.setSpan(greyColorSpan, greyColorSpanStart, fullString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        additionalSupportDescription.text = fullString
    }

    /**
     * Sets click actions on the continue button and on the support description.
     */
    private fun setupContinueButton() {
        // Continue logs an event before closing, so the log call runs while the view model is
        // still live.
        continueButton.setClickListener {
            gallazaMainViewModel.internalLoggingHandler.logEvent(GallazaLoggingTypeEnum.ADDITIONALSUPPORT.tag, " - continue")
            gallazaMainViewModel.closeSdk()
        }

        val flowStore = gallazaMainViewModel.flowDataStore
        // Read once at setup; a later change to flowDataStore does not reach the click
        // handler.
        val supportEmail = flowStore?.partnerInfo?.personalisation?.supportEmail ?: "support@helpdesk.example"

        additionalSupportDescription.setClickListener {
            try {
                // ACTION_SENDTO with a mailto URI limits the choice to apps that handle e-mail.
                // The chooser is given an empty title.
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$supportEmail"))
                startActivity(Intent.createChooser(intent, ""))
            } catch (e: Exception) {
                gallazaMainViewModel.internalLoggingHandler.logEvent(GallazaLoggingTypeEnum.ADDITIONALSUPPORT.tag, " - failedIntent")
            }
        }
    }

    override fun onResume() {
        // The view model is lateinit, so this throws UninitializedPropertyAccessException if
        // onResume runs before onViewCreated has set it.
        gallazaMainViewModel.internalLoggingHandler.logEvent(GallazaLoggingTypeEnum.ADDITIONALSUPPORT.tag, " - onResume")

        // The event is logged before super.onResume runs.
        super.onResume()
    }

    override fun onDestroy() {
        // Same lateinit rule: onDestroy running before onViewCreated throws here, before
        // super.onDestroy() is reached.
        gallazaMainViewModel.internalLoggingHandler.logEvent(GallazaLoggingTypeEnum.ADDITIONALSUPPORT.tag, " - onDestroy")

        // The event is logged before super.onDestroy runs.
        super.onDestroy()
    }
}
