/*
 * A FrameLayout that inflates a layout resource into itself and exposes that layout's first child,
 * cast to a CameraX PreviewView, as previewView.
 */
package net.talriria.android.idlive.face.camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.camera.view.PreviewView

import net.talriria.android.idlive.face.iad.R

class CameraPreviewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {
    val previewView: View
    
    init {
        LayoutInflater.from(context).inflate(R.layout.default_camera_view, this)
        
        // The cast throws ClassCastException if the inflated layout's first child is not a
        // PreviewView.
        previewView = getChildAt(0) as PreviewView
    }
}
