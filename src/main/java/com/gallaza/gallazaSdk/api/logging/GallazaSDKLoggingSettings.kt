package com.gallaza.gallazaSdk.api.logging

class GallazaSDKLoggingSettings {

    /**
     * Enum which tells if we should log everything
     */
    enum class GallazaSDKLoggingEnum {
        FULL, NONE,
    }

    object GallazaSDKLoggingConstants {
        /**
         * A mutable var on a singleton: a reassignment is seen by every reader.
         */
        var gallazaLivenessFeatureLogging = "gallazaSDKLiveness"
    }
}
