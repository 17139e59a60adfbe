// Stand-in for SpinKit's SpinKitView (com.github.ybq.android.spinkit): a plain indeterminate
// progress spinner in place of the library's animated ones.
package com.github.ybq.android.spinkit

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class SpinKitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle,
) : ProgressBar(context, attrs, defStyleAttr)
