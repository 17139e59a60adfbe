package com.gallaza.gallazaSdk.api.models

/**
 * Internal to the module; NONE marks an undefined type, not the default.
 */
enum class GallazaOnBoardingViewTypeEnum {
    /**
     * Leave default OnBoarding View Type
     * */
    SINGLE,

    /**
     * Display multiple OnBoarding View Types, but this is still static.
     * */
    MULTIPLE_STATIC,

    /**
     * Not defined View Type type.
     * */
    NONE
}
