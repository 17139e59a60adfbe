/*
 * Builds one styled line of prompt text: a label string, then the view model's face authentication
 * maxRetries number, then a second label. The number is bolded and tinted with the accent color
 * through spans on a SpannableStringBuilder.
 */
package gallaza.ui

import app.gallaza.viewmodel.GallazaMainViewModel
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import ids.Colors
import ids.Strings

internal object CounterTextFormatter {
    /** Builds the prompt text with the counter value shown bold and in the accent color between the two labels. */
    fun buildStatusText(context: Context, viewModel: GallazaMainViewModel): CharSequence {
        val sb = SpannableStringBuilder()
        sb.append(context.getString(Strings.breathe)).append(" ")

        // Two separate span objects are created because each span instance can cover only one
        // range in a Spannable.
        val accentColor: Int = ContextCompat.getColor(context, Colors.accent)
        val colorSpan: ForegroundColorSpan = ForegroundColorSpan(accentColor)
        val boldSpan: StyleSpan = StyleSpan(Typeface.BOLD)

        // start records where the number begins, so both spans cover exactly its digits; for
        // example, a 7-character label plus a space puts the value "3" at range 8 to 9.
        var start = sb.length
        sb.append(viewModel.faceAuthenticationInfoStore.maxRetries.toString())
        // SPAN_INCLUSIVE_EXCLUSIVE leaves the end open, so the space and label appended next stay
        // plain.
        sb.setSpan(boldSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        sb.setSpan(colorSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        sb.append(" ").append(context.getString(Strings.out_loud))
        return sb
    }
}
