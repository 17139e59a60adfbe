package com.gallaza.gallazaSdk.faceauthentication.api

import android.os.Parcelable
import com.gallaza.gallazaSdk.api.ui.GallazaFaceAuthUISettings
import kotlinx.parcelize.Parcelize

/*
* Data to initialize facial authentication process
* */
@Parcelize
data class FaceAuthenticationInitialization(
        /*
         * Face authentication token
         * */
        val faceAuthenticationToken: String,

        /*
         * Whether to redirect immediately
         * */
        val withImmediateRedirect: Boolean= false,

        /*
         * UI settings that are used to customize SDK visuals
         * */
        val gallazaFaceAuthUISettings: GallazaFaceAuthUISettings = GallazaFaceAuthUISettings(),
) : Parcelable {

    /*Checks whether a face authentication token was provided*/
    val isFaceAuthentication: Boolean
        // Only emptiness is checked, so a blank token such as " " still counts as face
        // authentication. The token is non-null, so no null check is needed.
        get() = faceAuthenticationToken.isNotEmpty()
}
