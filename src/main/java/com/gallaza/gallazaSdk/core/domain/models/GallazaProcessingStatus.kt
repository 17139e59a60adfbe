/*
 * Pairs each processing state with a string equal to its constant name.
 */
package com.gallaza.gallazaSdk.core.domain.models

enum class GallazaProcessingStatus(val status: String) {
    FINISHED("FINISHED"),
    PROCESSING("PROCESSING"),
    NOT_STARTED("NOT_STARTED")
}
