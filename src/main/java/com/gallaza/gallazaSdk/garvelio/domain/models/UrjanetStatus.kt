/*
 * Lists five statuses whose value strings match their constant names.
 */
package com.gallaza.gallazaSdk.garvelio.domain.models

enum class UrjanetStatus(val value: String) {
    SUCCESS("SUCCESS"),
    FAILURE("FAILURE"),
    USER_ERROR("USER_ERROR"),
    IN_PROGRESS("IN_PROGRESS"),
    IN_MFA_PROGRESS("IN_MFA_PROGRESS");
}
