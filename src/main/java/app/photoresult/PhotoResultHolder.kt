/*
 * Keeps the certificate photo view in step with the view model's image URI: bind starts observing
 * with the supplied lifecycle owner, and release removes that same observer.
 */
package app.photoresult

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.R
import app.gallaza.viewmodel.GallazaMainViewModel

/**
 * Shows, on the document photo screen, the picture the user picked from the device in place of a
 * camera photo, for as long as it is bound.
 */
internal class PhotoResultHolder(
    private val viewModel: GallazaMainViewModel,
    private val view: View,
    private val layoutInflater: LayoutInflater,
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
) {
    /**
     * One observer instance is kept so release removes exactly what bind added; if the layout has
     * no such image view, the safe call skips the update.
     */
    private val imageObserver = Observer<Uri> { uri ->
        view.findViewById<ImageView>(R.id.iv_certificate_photo)?.setImageURI(uri)
    }

    fun bind() {
        viewModel.imageUri().observe(lifecycleOwner, imageObserver)
    }

    fun release() {
        viewModel.imageUri().removeObserver(imageObserver)
    }
}
