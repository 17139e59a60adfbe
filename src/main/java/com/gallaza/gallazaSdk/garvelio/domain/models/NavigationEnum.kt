/*
 * Lists three outcomes: session expired, too many attempts, or a general error.
 */
package com.gallaza.gallazaSdk.garvelio.domain.models

enum class NavigationEnum {
    SESSION_EXPIRED, TOO_MANY_ATTEMPTS, ERROR
}
