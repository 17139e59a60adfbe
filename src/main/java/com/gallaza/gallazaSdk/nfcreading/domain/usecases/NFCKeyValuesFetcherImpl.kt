package com.gallaza.gallazaSdk.nfcreading.domain.usecases

// The name under which GallazaDependencies builds NFCKeyValuesPollingFetcher.
internal typealias NFCKeyValuesFetcherImpl = com.gallaza.gallazaSdk.nfcreading.domain.usecases.NFCKeyValuesPollingFetcher
