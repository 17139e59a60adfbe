// Stand-in for Huawei ML Kit's document skew analyzer settings (com.huawei.hms.mlsdk.dsc).
package com.huawei.hms.mlsdk.dsc

class MLDocumentSkewCorrectionAnalyzerSetting private constructor() {
    class Factory {
        fun create(): MLDocumentSkewCorrectionAnalyzerSetting = MLDocumentSkewCorrectionAnalyzerSetting()
    }
}
