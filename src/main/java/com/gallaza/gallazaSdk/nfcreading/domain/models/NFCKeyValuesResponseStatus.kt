package com.gallaza.gallazaSdk.nfcreading.domain.models

/**
 * Status enum for the NFC [NFCReadingKeyValuesModel]
 */
enum class NFCKeyValuesResponseStatus(val rawValue: String) {
    /**
     * Polling compares this raw string with the response status, so it must match the server value
     * exactly.
     */
    Finished("FINISHED"),
    Processing("PROCESSING"),
    CannotAnalise("CAN_NOT_ANALYSE");
}
