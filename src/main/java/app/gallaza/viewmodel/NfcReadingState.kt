/*
 * Holds three LiveData channels for NFC reading: the read result, the key-value data and the
 * detected tag, each wrapped in Event. The backing fields are private, but the accessors return
 * them typed as MutableLiveData, so any holder can set values. nfcKeyValuesObservable returns that
 * same key-values instance typed as read-only.
 */
package app.gallaza.viewmodel

import android.nfc.Tag
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingKeyValuesModel
import com.gallaza.gallazaSdk.nfcreading.ui.uiviewmodel.NFCReadingResult
import events.Event

internal class NfcReadingState {

    private var nfcResultLiveDataMutable = MutableLiveData<Event<NFCReadingResult>>()
    private var nfcKeyValuesLiveDataMutable = MutableLiveData<Event<NFCReadingKeyValuesModel>>()
    private val nfcTagLiveDataMutable = MutableLiveData<Event<Tag>>()


    val nfcKeyValuesObservable: LiveData<Event<NFCReadingKeyValuesModel>>
        get() = nfcKeyValuesLiveData


    val nfcResultLiveData: MutableLiveData<Event<NFCReadingResult>>
        get() = nfcResultLiveDataMutable

    val nfcTagLiveData: MutableLiveData<Event<Tag>>
        get() = nfcTagLiveDataMutable
    val nfcKeyValuesLiveData: MutableLiveData<Event<NFCReadingKeyValuesModel>>
        get() = nfcKeyValuesLiveDataMutable
}
