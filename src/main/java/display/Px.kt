package display

import b1.DisplayUtils

/** This many density-independent pixels, in the screen's pixels. */
val Int.px: Int
    get() = DisplayUtils.dpToPx(this)
