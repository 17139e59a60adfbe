/*
 * Converts an NFC reading DTO into the domain model by pulling three entries out of its key-value
 * map and turning its raw status into a status enum value. The mapper keeps no state, so each call
 * depends only on the DTO passed in.
 */
package nfc

import com.gallaza.gallazaSdk.nfcreading.data.models.NFCReadingKeyValuesModelDTO
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCKeyValuesResponseStatus
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingKeyValuesModel

object NfcKeyValuesMapper {
    fun map(nfcReadingKeyValuesModelDTO: NFCReadingKeyValuesModelDTO): NFCReadingKeyValuesModel {
        // A null keyValues map, or a missing key, yields null for that field rather than throwing.
        val documentNumber = nfcReadingKeyValuesModelDTO.keyValues?.get("DOCUMENT_NUMBER")
        val expiryDate = nfcReadingKeyValuesModelDTO.keyValues?.get("EXPIRY_DATE")
        val birthDays = nfcReadingKeyValuesModelDTO.keyValues?.get("DATE_OF_BIRTH")

        // Only Finished and CannotAnalise are matched by raw value; any other status value falls
        // back to Processing.
        val status = when (nfcReadingKeyValuesModelDTO.status) {
            NFCKeyValuesResponseStatus.Finished.rawValue -> NFCKeyValuesResponseStatus.Finished
            NFCKeyValuesResponseStatus.CannotAnalise.rawValue -> NFCKeyValuesResponseStatus.CannotAnalise
            else -> NFCKeyValuesResponseStatus.Processing
        }

        // Arguments are positional, so their order must match the model's constructor parameters.
        return NFCReadingKeyValuesModel(status, documentNumber, expiryDate, birthDays)
    }
}
