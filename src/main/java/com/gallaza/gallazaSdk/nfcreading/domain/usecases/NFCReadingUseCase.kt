/*
 * Open base for reading an NFC chip over IsoDep. The default execute ignores every argument and
 * always returns NFCReadingNotImplemented, so a real read comes only from a subclass that
 * overrides execute. retryCount, which starts at 0, is open as well.
 */
package com.gallaza.gallazaSdk.nfcreading.domain.usecases

import android.nfc.tech.IsoDep
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingKeyValuesModel
import com.gallaza.gallazaSdk.nfcreading.ui.uiviewmodel.NFCReadingResult
import kotlinx.coroutines.CoroutineScope

// Default NFC reading use case implementation
open class NFCReadingUseCase {
    open var retryCount: Int = 0
    open suspend fun execute(
        token: String,
        isoDep: IsoDep,
        readingValues: NFCReadingKeyValuesModel,
        gallazaLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
        coroutineScope: CoroutineScope
    ): NFCReadingResult {
        return NFCReadingResult.NFCReadingNotImplemented
    }
}
