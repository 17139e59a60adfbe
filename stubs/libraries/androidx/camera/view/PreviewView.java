// Stand-in for CameraX's PreviewView (androidx.camera.view): the view a camera preview shows in.
// It shows the picture its preview's camera sees, scaled to fill the view and centred (CameraX's
// default FILL_CENTER), over its black background; with no picture it shows the background.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Rational;
import android.widget.FrameLayout;
import androidx.camera.core.Preview;
import androidx.camera.core.ViewPort;

public class PreviewView extends FrameLayout {
    private volatile Bitmap frame;

    private final Preview.SurfaceProvider surfaceProvider = shown -> {
        frame = shown;
        postInvalidate();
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
        setWillNotDraw(false);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap shown = frame;
        if (shown != null) drawFrame(canvas, shown);
    }

    private void drawFrame(Canvas canvas, Bitmap shown) {
        float scale = Math.max((float) getWidth() / shown.getWidth(), (float) getHeight() / shown.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - shown.getWidth() * scale) / 2, (getHeight() - shown.getHeight() * scale) / 2);
        canvas.drawBitmap(shown, matrix, null);
    }

    /** The preview's current frame at the view's size, or null while it shows none or has no size. */
    public Bitmap getBitmap() {
        // There is no main-thread check here, unlike CameraX, whose getBitmap throws when called
        // off the main thread.
        Bitmap shown = frame;
        if (shown == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawFrame(new Canvas(bitmap), shown);
        return bitmap;
    }

    /** Null while the view is detached or has no size, as with CameraX. */
    public ViewPort getViewPort() {
        if (getDisplay() == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        return new ViewPort.Builder(new Rational(getWidth(), getHeight()), getDisplay().getRotation()).build();
    }
}
