/*
 * Defines three analysis skip states: NotSkip, Skip and Success.
 */
package com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model

    enum class SkipAnalysisEnum {
        NotSkip, Skip, Success
    }
