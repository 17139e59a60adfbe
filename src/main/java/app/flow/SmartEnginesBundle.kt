/*
 * A thin wrapper: load passes the activity and the bundle's file path straight to processImage and
 * returns its result.
 */
package app.flow

import androidx.appcompat.app.AppCompatActivity
import app.cropping2.CameraCroppingViewModel

/**
 * The document engine's bundle that the session downloaded for the issuing country: loading it
 * opens the document camera's engine with it (CameraCroppingViewModel.processImage).
 */
internal class SmartEnginesBundle(private val documentViewModel: CameraCroppingViewModel) {
    fun load(activity: AppCompatActivity, path: String) = documentViewModel.processImage(activity, path)
}
