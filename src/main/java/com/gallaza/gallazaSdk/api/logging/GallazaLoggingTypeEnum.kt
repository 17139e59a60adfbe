/*
 * Enumerates logging categories, each pairing a constant with a fixed tag string.
 */
package com.gallaza.gallazaSdk.api.logging

/**
 * The tag is separate from the constant's name: CAMERALOG.name is CAMERALOG while CAMERALOG.tag is
 * CameraLog, so code matching on text must pick which of the two it compares.
 */
enum class GallazaLoggingTypeEnum(val tag: String) {
    CAMERALOG("CameraLog"),
    FACEDETECTION("FaceDetection"),
    ANGLEDETECTION("AngleDetection"),
    SPLASHSCREEN("SplashScreen"),
    COUNTRYSELECTION("CountrySelection"),
    DOCUMENTSELECTION("DocumentSelection"),
    LANGUAGESELECTION("LanguageSelection"),
    CONFIRMATION("Confirmation"),
    ONBOARDING("OnBoarding"),
    CAMERASESSION("CameraSession"),
    UPLOADSESSION("UploadSession"),
    GARVELIO("GarveLio"),
    NFCSCREEN("NFCScreen"),
    NFCTIMEOUT("NFCTimeOut"),
    NFCREQUIRED("NFCRequired"),
    ADDITIONALSUPPORT("AdditionalSupport"),
    LEAVINGSDK("LeavingSDK"),
    PROVIDERSELECTION("ProviderSelection"),
    PROVIDERLOGIN("ProviderLogin"),
    MFACAPTCHAMETHOD("MFACaptchaMethod"),
    MFAGENERALMETHOD("MFAGeneralMethod"),
    MFAMETHODSELECTION("MFAMethodSelection"),
    ERROREVENT("ErrorEvent"),
    NETWORKREQEUST("NetworkRequest"),
    FACEAUTHENTICATION("FaceAuthentication"),
    QUESTIONNAIRE("Questionnaire"),
    /**
     * Adding constants after this one leaves the ordinal of each existing entry unchanged.
     */
    PRIVACYPOLICY("PrivacyPolicy")
}
