/*
 * Two client kinds; renaming a constant changes the platform string sent.
 */
package com.gallaza.gallazaSdk.CoreSdkInitialization.models

/**
 * The kind of client the SDK runs in; its name is sent to the backend as the platform.
 */
enum class GallazaDeviceTypeEnum {
    MOBILE_APP, MOBILE_SDK
}
