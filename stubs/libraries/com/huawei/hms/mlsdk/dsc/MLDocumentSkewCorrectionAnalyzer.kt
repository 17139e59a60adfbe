// Stand-in for Huawei ML Kit's document skew analyzer (com.huawei.hms.mlsdk.dsc). The result comes
// as a Play services Task (the served play-services-tasks) in place of Huawei's own task type,
// which offers the same listener calls.
package com.huawei.hms.mlsdk.dsc

import com.google.android.gms.tasks.Task
import com.huawei.hms.mlsdk.common.MLFrame

interface MLDocumentSkewCorrectionAnalyzer {
    fun asyncDocumentSkewDetect(frame: MLFrame): Task<MLDocumentSkewDetectResult>
}
