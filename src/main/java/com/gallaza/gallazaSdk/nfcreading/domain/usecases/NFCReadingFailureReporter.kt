/*
 * Internal contract for sending a failed-NFC-reading request body together with an updateStep
 * flag.
 */
package com.gallaza.gallazaSdk.nfcreading.domain.usecases

import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingFailedRequestModel

/**
 * Interface to report NFC reading errors
 *
 */
internal interface NFCReadingFailureReporter {
    fun sendFailedRequest(nfcReadingFailedRequestModel: NFCReadingFailedRequestModel, updateStep: Boolean)
}
