package com.gallaza.gallazaSdk.faceauthentication.domain.models

/*
* FaceAuthentication type.
* */
internal enum class FaceAuthenticationType {

    /*Enrollment.*/
    ENROLLMENT,

    /*One to one.*/
    AUTHENTICATION,

    /*One of many.*/
    IDENTIFICATION
}
