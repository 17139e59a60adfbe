/*
 * Replaces the SDK's chip-reading use case with one that checks the key it is handed against the
 * fields of the second MRZ line. On a match it returns base64 data groups built from fixed bytes.
 * Every call is recorded in handed before any check, and an optional Job can hold the reading
 * between recording and answering.
 */
package app.nfc

import android.nfc.tech.IsoDep
import com.gallaza.gallazaSdk.di.NFCDIProvider
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingKeyValuesModel
import com.gallaza.gallazaSdk.nfcreading.domain.usecases.NFCReadingUseCase
import com.gallaza.gallazaSdk.nfcreading.ui.uiviewmodel.NFCReadingResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.util.Base64

/**
 * A host's chip-reading plug-in for one passport, whose chip holds [MRZ]: it opens the chip
 * only with that passport's access key (number, birth and expiry date, as the SDK fetched them) and
 * answers with its data groups; any other key doesn't match the chip. Given [held], a reading lasts until it completes.
 */
class PassportChipReader(private val held: Job? = null) : NFCDIProvider() {
    /** What the SDK handed each reading: the session's token and the chip's key. */
    val handed = mutableListOf<Pair<String, NFCReadingKeyValuesModel>>()

    /**
     * Each call returns a new anonymous use case, and all of them share this reader's handed list
     * and held Job.
     */
    override fun providerNFCReadingUseCase() = object : NFCReadingUseCase() {
        override suspend fun execute(
            token: String,
            isoDep: IsoDep,
            readingValues: NFCReadingKeyValuesModel,
            gallazaLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
            coroutineScope: CoroutineScope,
        ): NFCReadingResult {
            // Recorded first, even for a mismatched key, so callers can tell a reading has begun
            // while it is still held.
            handed += token to readingValues
            held?.join()
            // The document number is padded with '<' to the MRZ field's nine characters, so "X12"
            // becomes "X12<<<<<<"; a null number stays null and never matches.
            val key = listOf(readingValues.documentNumber?.padEnd(9, '<'), readingValues.dateOfBirth, readingValues.expiryDate)
            // Offsets 44–52, 57–62 and 65–70 are the document number, birth date and expiry date
            // in the second line of a TD3 MRZ, here "AB1234567", "900131" and "301231".
            if (key != listOf(MRZ.substring(44, 53), MRZ.substring(57, 63), MRZ.substring(65, 71))) return NFCReadingResult.NFCReadingMissMatch
            // Reached only on a match, so a wrong key returns without touching the tag.
            isoDep.connect()
            // Wraps content as base64 of one tag byte, one length byte and the content; every
            // group here has fewer than 128 content bytes, so the length fits.
            fun group(tag: Int, vararg content: Byte) = Base64.getEncoder().encodeToString(byteArrayOf(tag.toByte(), content.size.toByte(), *content))
            // DG1's content is the tag bytes 0x5F 0x1F, the MRZ length (88), then the MRZ as
            // ASCII, 91 bytes in all.
            val dg1 = byteArrayOf(0x5F, 0x1F, MRZ.length.toByte()) + MRZ.toByteArray(Charsets.US_ASCII)
            return NFCReadingResult.NFCReadingSucceeded(
                dg1 = group(0x61, *dg1), dg2 = group(0x75, 0x7F, 0x61, 0), dg11 = group(0x6B, 0x5C, 0), dg12 = group(0x6C, 0x5C, 0),
                dg14 = group(0x6E, 0x31, 0), dg15 = group(0x6F, 0x30, 0), com = group(0x60, 0x5C, 2, 0x61, 0x75), sod = group(0x77, 0x30, 0),
            )
        }
    }

    /**
     * MRZ and HOLDER must agree, because HOLDER's three values are exactly the fields execute
     * compares the key against.
     */
    companion object {
        /** The passport's TD3 MRZ: holder AB1234567, born 1990-01-31, valid until 2030-12-31. */
        const val MRZ = "P<LTUHOLDER<<ANNA<<<<<<<<<<<<<<<<<<<<<<<<<<<" + "AB12345671LTU9001310F3012316<<<<<<<<<<<<<<06"

        /** The session offer's holder: the key values nfc/init gives for this passport. */
        val HOLDER = mapOf("DOCUMENT_NUMBER" to "AB1234567", "DATE_OF_BIRTH" to "900131", "EXPIRY_DATE" to "301231")
    }
}
