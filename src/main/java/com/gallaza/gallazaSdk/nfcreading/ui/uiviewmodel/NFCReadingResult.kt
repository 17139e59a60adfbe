/*
 * Outcomes of an NFC chip read: one data class holds the read data groups and security objects as
 * strings, and one singleton object stands for each failure kind.
 */
package com.gallaza.gallazaSdk.nfcreading.ui.uiviewmodel

sealed class NFCReadingResult {
    data class NFCReadingSucceeded(
        var dg1: String,
        var dg2: String,
        var dg11: String,
        val dg12: String,
        var dg14: String,
        var dg15: String,

        var com: String,
        var sod: String,
    ) : NFCReadingResult()

    object NFCReadingFailed : NFCReadingResult()
    object NFCReadingTimeOut : NFCReadingResult()
    object NFCReadingConnectionLost : NFCReadingResult()
    object NFCReadingNotImplemented : NFCReadingResult()
    object NFCReadingMissMatch : NFCReadingResult()
}
