/*
 * Lists identifiers for photo validation errors: face checks first, then document and other
 * checks.
 */
package com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model

/**
 * Renaming a constant breaks any lookup by name, because valueOf needs an exact, case-sensitive
 * match; reordering constants changes their ordinal values.
 */
enum class PhotoValidationErrorIdentifierEnum {
    FACE_NOT_FOUND,
    TOO_MANY_FACES,
    FACE_ANGLE_TOO_LARGE,
    FACE_TOO_SMALL,
    FACE_CLOSE_TO_BORDER,
    FACE_TOO_CLOSE,
    FACE_CROPPED,
    FACE_IS_OCCLUDED,
    EYES_CLOSED,

    /**
     * The blank line only groups constants in source and has no effect on their order.
     */
    DOCUMENT_NOT_FOUND,
    DOCUMENT_PHOTO_NOT_FOUND,
    RELATIVE_DOCUMENT_SIZE_LOWER_THAN_10_PERCENT,
    DOCUMENT_BORDERS_OUTSIDE_OF_FRAME,
    MULTIPLE_DOCUMENTS_IN_FRAME,
    SCREEN_REPLAY,
    PRINTED_COPY,
    PORTRAIT_SUBSTITUTION,
    FACE_ERROR,
    DOC_ERROR,
    PROBABILITY_TOO_SMALL,
    ALREADY_UPLOADED,
    DOCUMENT_TOO_CLOSE_TO_BORDER,
    DOC_TOO_BLURRY,
    DOC_GLARED,
    DOC_BLUR_GLARE
}
