/*
 * One-method contract for submitting a filled NFCDataModel; NFCDataUploader implements it.
 */
package com.gallaza.gallazaSdk.nfcreading.domain.usecases

import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCDataModel

interface NFCDataSender {
    fun sendNFCData(nfcDataModel: NFCDataModel)
}
