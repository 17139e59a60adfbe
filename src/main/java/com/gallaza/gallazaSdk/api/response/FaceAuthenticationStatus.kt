/*
 * Enumerates face-authentication outcomes, each status string equal to its constant's name.
 */
package com.gallaza.gallazaSdk.api.response

/**
 * Possible face-authentication statuses.
 */
public enum class FaceAuthenticationStatus(public val status: String) {
    SUCCESS("SUCCESS"),

    FAILED("FAILED"),
    EXIT("EXIT")
}
