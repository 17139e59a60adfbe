/*
 * An extension on the DeviceType companion that always reports MOBILE_SDK, without reading any
 * input.
 */
package com.gallaza.gallazaSdk.core.domain.utils

import com.gallaza.gallazaSdk.CoreSdkInitialization.models.GallazaDeviceTypeEnum

internal fun DeviceType.Companion.toGallazaDeviceType(): GallazaDeviceTypeEnum {
    return GallazaDeviceTypeEnum.MOBILE_SDK
}
