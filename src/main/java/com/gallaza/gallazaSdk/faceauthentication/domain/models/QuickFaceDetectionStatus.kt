package com.gallaza.gallazaSdk.faceauthentication.domain.models

/*Quick detection status that
* can be used to send user to AutoCapture*/
internal enum class QuickFaceDetectionStatus{

    /*Loading quick detection info*/
    LOADING,

    /*Loading started.*/
    STARTED_LOADING,


    /*Loaded, no attempts*/
    LOW_ATTEMPTS,


    /* Can send user to Auto Capture*/
    SUCCESS
}
