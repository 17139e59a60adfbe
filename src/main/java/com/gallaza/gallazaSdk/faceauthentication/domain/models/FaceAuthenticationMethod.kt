package com.gallaza.gallazaSdk.faceauthentication.domain.models

/**
 * FaceAuthentication method.
 * */
internal enum class FaceAuthenticationMethod {

    /* FaceAuth with active liveness */
    ACTIVE_LIVENESS,

    /* FaceAuth with face matching */
    FACE_MATCHING
}
