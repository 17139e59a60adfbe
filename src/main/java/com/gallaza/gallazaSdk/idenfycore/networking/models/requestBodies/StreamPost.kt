/*
 * Request body posting an image, video zip and bundle for a step, along with the auth token and a
 * skipAnalysis flag. With no defaults, all six values must be passed, null or not.
 */
package com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies

import com.squareup.moshi.Json

class StreamPost(
    @field:Json(name = "authToken") var authToken: String?,
    @field:Json(name = "image") var image: String?,
    @field:Json(name = "step") var step: String?,
    @field:Json(name = "skipAnalysis") var skipAnalysis: Boolean?,
    @field:Json(name = "videoZip") var videoZip: String?,
    @field:Json(name = "bundle") var bundle: String?
) {
    /**
     * Lists every field, each wrapped in single quotes.
     */
    override fun toString(): String {
        return "StreamPost{" +
                "authToken='" + authToken + '\'' +
                ", image='" + image + '\'' +
                ", step='" + step + '\'' +
                ", skipAnalysis='" + skipAnalysis + '\'' +
                ", videoZip='" + videoZip + '\'' +
                ", bundle='" + bundle + '\'' +
                '}'
    }

}
