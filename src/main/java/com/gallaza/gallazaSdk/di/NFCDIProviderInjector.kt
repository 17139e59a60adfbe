package com.gallaza.gallazaSdk.di

/**
 * NFCDiProvider instance holder. This will allow
 * to have an object instance instead of global variable
 * that can be used inside Activities, Fragments, Interfaces and so on
 */
object NFCDIProviderInjector {
    /**
     * A public var, so callers may swap the provider; the getter returns whatever is assigned.
     */
    var nfcDIProvider: NFCDIProvider = NFCDIProvider()

    fun getNFCDIProvider(): NFCDIProvider {
        return nfcDIProvider
    }
}
