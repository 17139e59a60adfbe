// Stand-in for Huawei ML Kit's MLFrame (com.huawei.hms.mlsdk.common): an image handed to an
// analyzer.
package com.huawei.hms.mlsdk.common

import android.graphics.Bitmap

class MLFrame private constructor(private val bitmap: Bitmap?) {
    class Creator {
        private var bitmap: Bitmap? = null

        fun setBitmap(bitmap: Bitmap?): Creator = apply { this.bitmap = bitmap }

        fun create(): MLFrame = MLFrame(bitmap)
    }
}
