package com.gallaza.gallazaSdk.nfcreading.domain.models

/**
 * Statuses for the [NFCReadingFailedRequestModel] that details type of NFC reading error
 *
 */
internal enum class NFCReadingFailedStatus(val rawValue: String) {
    /**
     * rawValue is the string sent as status in NFCReadingFailedRequestModel.
     */
    ReadingFailed("NFC_FAILED"),
    Timeout("NFC_TIMEOUT"),
    InitFailed("NFC_INIT_FAILED");
}
