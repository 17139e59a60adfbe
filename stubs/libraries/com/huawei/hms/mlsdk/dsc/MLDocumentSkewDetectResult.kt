// Stand-in for Huawei ML Kit's document skew result (com.huawei.hms.mlsdk.dsc): a result code
// (0 when a document was found) and the document's four corners.
package com.huawei.hms.mlsdk.dsc

import android.graphics.Point

class MLDocumentSkewDetectResult(
    val resultCode: Int,
    val leftTopPosition: Point,
    val rightTopPosition: Point,
    val leftBottomPosition: Point,
    val rightBottomPosition: Point,
)
