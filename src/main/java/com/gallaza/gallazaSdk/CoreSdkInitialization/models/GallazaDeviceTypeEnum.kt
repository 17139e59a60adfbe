package com.gallaza.gallazaSdk.CoreSdkInitialization.models

/**
 * Which kind of app the SDK runs in: the maker's own app, or a partner's app that embeds the SDK.
 */
enum class GallazaDeviceTypeEnum {
    MOBILE_APP,
    MOBILE_SDK,
}
