/*
 * A Resource holds exactly one of these as its status.
 */
package com.gallaza.gallazaSdk.idenfycore.networking

/**
 * Where a request or an upload stands.
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING,
}
