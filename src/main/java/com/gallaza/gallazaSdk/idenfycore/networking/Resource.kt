/*
 * success and loading fix the status and pass data through as given, null included; any status may
 * carry null data.
 */
package com.gallaza.gallazaSdk.idenfycore.networking

/**
 * A value posted to the screens together with the state of the request that fetches it.
 */
data class Resource<out T>(val status: Status, val data: T?) {
    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data)

        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data)
    }
}
