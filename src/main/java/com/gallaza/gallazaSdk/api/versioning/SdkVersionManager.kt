/*
 * A single mutable holder for the SDK version and flavor, combined into one "Android <flavor>
 * <version>" string.
 */
package com.gallaza.gallazaSdk.api.versioning

object SdkVersionManager {
    var version: String = "8.5.1"
    var flavor = "MOBILE_SDK"

    fun getVersionAndFlavor(): String = "Android $flavor $version"
}
