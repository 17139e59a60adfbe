package com.gallaza.gallazaSdk.nfcreading.domain.models

/**
 * Helper enum to represent different status when reading the NFC
 *
 */
enum class NFCReadingStatus {
    /**
     * Unlike the other NFC models here, this enum is public, so it is visible outside the module.
     */
    LoadingForKey,
    KeyHasBeenReceived,
    KeyCouldNotBeReceived,
    NFCReadingStarted,
    NFCReadingFinished,
    NFCReadingError,
    NFCReadingMissMatch
}
