package com.gallaza.gallazaSdk.nfcreading.domain.usecases

// The name under which GallazaDependencies builds NFCDataUploader.
internal typealias NFCDataSenderImpl = com.gallaza.gallazaSdk.nfcreading.domain.usecases.NFCDataUploader
