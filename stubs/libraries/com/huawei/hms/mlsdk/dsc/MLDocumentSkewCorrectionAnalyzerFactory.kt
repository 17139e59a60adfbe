// Stand-in for Huawei ML Kit's analyzer factory (com.huawei.hms.mlsdk.dsc): the document skew engine
// is a native library that can't be had here, so asking for its analyzer fails the way a device
// without it does, with UnsatisfiedLinkError.
package com.huawei.hms.mlsdk.dsc

class MLDocumentSkewCorrectionAnalyzerFactory private constructor() {
    /**
     * Always throws an Error, which catch (e: Exception) misses; Huawei's factory returns an
     * analyzer.
     */
    fun getDocumentSkewCorrectionAnalyzer(
        setting: MLDocumentSkewCorrectionAnalyzerSetting
    ): MLDocumentSkewCorrectionAnalyzer =
        throw UnsatisfiedLinkError("The document skew correction engine is not on this device")

    companion object {
        private val instance = MLDocumentSkewCorrectionAnalyzerFactory()

        @JvmStatic
        fun getInstance(): MLDocumentSkewCorrectionAnalyzerFactory = instance
    }
}
