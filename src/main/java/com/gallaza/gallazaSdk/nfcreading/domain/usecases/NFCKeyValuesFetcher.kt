package com.gallaza.gallazaSdk.nfcreading.domain.usecases

import We.f_2
import com.gallaza.gallazaSdk.nfcreading.data.models.NFCReadingKeyValuesModelDTO

internal interface NFCKeyValuesFetcher {
    /**
     * authToken identifies the session whose reading key values are fetched.
     */
    fun fetchKeyValues(authToken: String): f_2<NFCReadingKeyValuesModelDTO>
}
