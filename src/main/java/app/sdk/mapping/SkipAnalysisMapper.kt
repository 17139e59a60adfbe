/*
 * Maps the skip-analysis state to a three-valued flag, where Success gives null rather than true
 * or false.
 */
package app.sdk.mapping

import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum

object SkipAnalysisMapper {
    /**
     * This when has no else branch, so adding a SkipAnalysisEnum constant stops the code compiling
     * until the new constant is mapped.
     */
    fun toAnalysisFlag(skipAnalysisEnum: SkipAnalysisEnum): Boolean? =
        when (skipAnalysisEnum) {
            SkipAnalysisEnum.NotSkip -> false
            SkipAnalysisEnum.Skip -> true
            SkipAnalysisEnum.Success -> null
        }
}
