package com.gallaza.gallazaSdk.nfcreading.domain.models

/**
 * Helper class to represent the NFC reading key MRZ value values
 *
 */
data class NFCReadingKeyValuesModel(
    val status: NFCKeyValuesResponseStatus?,
    val documentNumber: String?,
    val expiryDate: String?,
    val dateOfBirth: String?
)
