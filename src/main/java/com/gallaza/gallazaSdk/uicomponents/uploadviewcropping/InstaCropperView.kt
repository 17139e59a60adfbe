/*
 * Decodes an image from a content URI into a kept source bitmap, shows it centre-cropped, and on
 * request cuts out the centred region the view displays. setImageUri has to run before crop, which
 * returns without calling back while no source is set. crop works out the shown region from the
 * view's current size, shrinks it to fit the caller's measure specs, and hands the result to the
 * callback on the calling thread.
 */
package com.gallaza.gallazaSdk.uicomponents.uploadviewcropping

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.view.View.MeasureSpec
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max
import kotlin.math.min

/**
 * Shows a picked image filling the view (centre-crop) and crops it to the part the view shows.
 */
class InstaCropperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    fun interface BitmapCallback {
        fun onBitmapCropped(bitmap: Bitmap)
    }

    private var source: Bitmap? = null

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setImageUri(uri: Uri) {
        // A null stream or undecodable data leaves source null, so a later crop does nothing; use
        // closes the stream.
        source = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        setImageBitmap(source)
    }

    /**
     * Hands the shown part of the image to [callback], scaled down to fit the measure specs
     * (an UNSPECIFIED side is not bounded). Nothing is handed on before an image is set.
     */
    fun crop(widthSpec: Int, heightSpec: Int, callback: BitmapCallback) {
        val bitmap = source ?: return
        var shownWidth = bitmap.width
        var shownHeight = bitmap.height
        // Before layout, width and height are 0, so the whole bitmap is taken.
        if (width > 0 && height > 0) {
            // The larger ratio is the centre-crop scale that covers both sides. Example: a
            // 1000x500 image in a 300x300 view gives max(0.3, 0.6) = 0.6, so the shown region is
            // min(1000, 500) = 500 by min(500, 500) = 500.
            val scale = max(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
            shownWidth = min(bitmap.width, (width / scale).toInt())
            shownHeight = min(bitmap.height, (height / scale).toInt())
        }
        // Halving the leftover width and height centres the region, as CENTER_CROP centres the
        // image.
        val shown = Bitmap.createBitmap(
            bitmap, (bitmap.width - shownWidth) / 2, (bitmap.height - shownHeight) / 2, shownWidth, shownHeight
        )
        // A factor of 1 or more means the region already fits, so it is never enlarged. Example: a
        // 500x500 region with an EXACTLY 250 width spec and an UNSPECIFIED height spec gives
        // min(0.5, huge) = 0.5, a 250x250 bitmap.
        val fit = min(bound(widthSpec) / shownWidth, bound(heightSpec) / shownHeight)
        callback.onBitmapCropped(
            if (fit >= 1f) shown
            else Bitmap.createScaledBitmap(shown, (shownWidth * fit).toInt(), (shownHeight * fit).toInt(), true)
        )
    }

    /**
     * UNSPECIFIED becomes Float.MAX_VALUE so that side never limits the fit; AT_MOST and EXACTLY
     * both use the spec's size.
     */
    private fun bound(spec: Int): Float =
        if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) Float.MAX_VALUE
        else MeasureSpec.getSize(spec).toFloat()
}
