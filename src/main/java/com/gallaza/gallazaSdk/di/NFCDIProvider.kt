/*
 * The method is open and builds a new use case on every call, so an override decides both the type
 * and whether instances are shared.
 */
package com.gallaza.gallazaSdk.di

import com.gallaza.gallazaSdk.nfcreading.domain.usecases.NFCReadingUseCase

/**
 * Hands the SDK the use case that reads a document's chip. This one gives the default use case,
 * which reads nothing; a host that reads chips sets its own subclass on NFCDIProviderInjector.
 */
open class NFCDIProvider {
    open fun providerNFCReadingUseCase(): NFCReadingUseCase = NFCReadingUseCase()
}
