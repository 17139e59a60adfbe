/*
 * A plain enum of three constants, carrying no data or behaviour.
 */
package com.gallaza.gallazaSdk.navigation.domain.models

enum class NFCOptionalFlowType {
    NFC_READING,
    TRUSTED_SERVICE,
    NFC_OFF
}
