// Stand-in for CameraX's CameraInfo (androidx.camera.core).
package androidx.camera.core;

import android.util.Range;
import androidx.lifecycle.LiveData;
import java.util.Collections;
import java.util.Set;

public interface CameraInfo {
    LiveData<CameraState> getCameraState();

    boolean hasFlashUnit();

    int getLensFacing();

    /** The stand-in cameras report no frame-rate ranges. */
    default Set<Range<Integer>> getSupportedFrameRateRanges() {
        return Collections.emptySet();
    }
}
