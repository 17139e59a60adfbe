/*
 * Shows a failed-result screen with a continue button and a description that ends in a styled
 * support e-mail address. onViewCreated looks up both views, builds the description, applies the
 * logo and wires the button, which logs and calls onContinue on the navigation from the base
 * class. Tapping the description opens a mail chooser for the partner support address, or for a
 * fixed default when none is set. If the chooser cannot start, the failure is logged rather than
 * thrown.
 */
package app.ui.results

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
import ids.R
import app.view.ViewUtils
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum

internal class ManualFailedFragment : GarveLioFragment() {

    private lateinit var btnContinue: Button
    private lateinit var manualFailedDescription: TextView

    /**
     * Builds a mailto intent inside a chooser with an empty title; any exception from
     * startActivity is caught and logged with the GARVELIO tag.
     */
    private fun sendSupportEmail() {
        val email = getGallazaMainViewModel().flowDataStore?.partnerInfo?.personalisation?.supportEmail
            ?: "support@company.example"

        try {
            startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")), ""
                )
            )
        } catch (e: Exception) {
            getGallazaMainViewModel().internalLoggingHandler.logEvent(
                GallazaLoggingTypeEnum.GARVELIO.tag,
                " - ManualFailedIntent"
            )
        }
    }

    private fun setupDescription() {
        // The text becomes description, then a dot and a space, then the contact line and a space,
        // and the e-mail and extra support text follow later.
        val spannable = SpannableStringBuilder(getString(R.string.gallaza_fail_description))
            .append(".")
            .append(" ")
            .append(getString(R.string.gallaza_fail_description_contact))
            .append(" ")

        val supportColor = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.gallaza_colorSecondary))
        // All three start offsets are taken before the e-mail is appended, so they are equal. For
        // example, a 40-character prefix and a 20-character address give spans over 40 to 60.
        val supportColorLength = spannable.length

        val boldSpan = StyleSpan(Typeface.BOLD)
        val boldStart = spannable.length

        val underlineSpan = UnderlineSpan()
        val underlineStart = spannable.length

        // The support e-mail is shown coloured, bold and underlined
        spannable.append(getGallazaMainViewModel().flowDataStore?.partnerInfo?.personalisation?.supportEmail
                ?: "support@company.example")

        // SPAN_INCLUSIVE_EXCLUSIVE keeps the end exclusive, so the space and the support text
        // appended next are not coloured, bolded or underlined.
        spannable.setSpan(underlineSpan, underlineStart, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(boldSpan, boldStart, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(supportColor, supportColorLength, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        spannable.append(" ").append(getString(R.string.gallaza_additional_support))

        manualFailedDescription.text = spannable

        // The listener covers the whole TextView, so a tap anywhere in the description opens the
        // mail chooser.
        ViewUtils.setClickListener(manualFailedDescription) { sendSupportEmail() }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.gallaza_fragment_manual_failed, container, false)
    }

    override fun onDestroy() {
        getGallazaMainViewModel().internalLoggingHandler.logEvent(
            GallazaLoggingTypeEnum.GARVELIO.tag,
            " - onDestroy, ManualFailed"
        )
        super.onDestroy()
    }

    override fun onResume() {
        getGallazaMainViewModel().internalLoggingHandler.logEvent(
            GallazaLoggingTypeEnum.GARVELIO.tag,
            " - onResume, ManualFailed"
        )
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnContinue = view.findViewById(R.id.manualFailedContinueButton)
        manualFailedDescription = view.findViewById(R.id.manualFailedDescription)
        // Runs only after manualFailedDescription is assigned, because setupDescription writes
        // into it.
        setupDescription()
        applyFreemiumLogo(getGallazaMainViewModel().flowDataStore?.partnerInfo, view)

        btnContinue.setOnClickListener {
            // Each tap logs first and then hands control to the results navigation.
            getGallazaMainViewModel().internalLoggingHandler.logEvent(
                GallazaLoggingTypeEnum.GARVELIO.tag,
                " - continue, ManualFailed"
            )
            getResultsNavigation().onContinue()
        }
    }
}
