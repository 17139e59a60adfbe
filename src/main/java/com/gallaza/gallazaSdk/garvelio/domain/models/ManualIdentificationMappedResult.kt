/*
 * Represents a manual identification outcome as one of four cases: success holding a
 * ManualGarveLio, failure with a string, waiting with a time string, or the suspected singleton.
 */
package com.gallaza.gallazaSdk.garvelio.domain.models

import com.gallaza.gallazaSdk.garvelio.data.models.ManualGarveLio

sealed class ManualIdentificationMappedResult {
    data class ManualIdentificationResultSuccess(val manualGarveLio: ManualGarveLio) :
        ManualIdentificationMappedResult()

    data class ManualIdentificationResultFailed(val string: String) :
        ManualIdentificationMappedResult()

    data class WaitingForResults(val time: String) :
        ManualIdentificationMappedResult()

    object ManualIdentificationResultSuspected :
        ManualIdentificationMappedResult()
}
