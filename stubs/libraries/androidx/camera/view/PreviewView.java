// Stand-in for CameraX's PreviewView (androidx.camera.view): the view a camera preview shows in.
// The stand-in camera gives no frames, so it shows its black background.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Rational;
import android.widget.FrameLayout;
import androidx.camera.core.Preview;
import androidx.camera.core.ViewPort;

public class PreviewView extends FrameLayout {
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /** The preview's current frame. The stand-in camera shows none, so there is none to copy. */
    public Bitmap getBitmap() {
        return null;
    }

    /** Null while the view is detached or has no size, as with CameraX. */
    public ViewPort getViewPort() {
        if (getDisplay() == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        return new ViewPort.Builder(new Rational(getWidth(), getHeight()), getDisplay().getRotation()).build();
    }
}
