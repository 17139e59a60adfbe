/*
 * Maps a nullable photo validation error identifier to the Int message value held in
 * ValidationMessageRes. A single when expression checks the listed identifiers in turn. Most of
 * them map to the entry with the matching name, a few share another identifier's message, and null
 * or any unlisted value gets defaultError. Nothing is stored, so every call depends only on its
 * argument.
 */
package photo.bitmap

import app.ids.ValidationMessageRes
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoValidationErrorIdentifierEnum

object PhotoValidationErrorMapper {

    /**
     * Because the parameter is nullable, a null argument matches no branch and falls through to
     * the else branch.
     */
    fun toMessageResId(errorIdentifierEnum: PhotoValidationErrorIdentifierEnum?): Int {
        return when (errorIdentifierEnum) {
            // Each FACE_ identifier here returns the ValidationMessageRes entry of the same name
            // in camel case.
            PhotoValidationErrorIdentifierEnum.FACE_NOT_FOUND -> {
                ValidationMessageRes.faceNotFound
            }
            PhotoValidationErrorIdentifierEnum.TOO_MANY_FACES -> {
                ValidationMessageRes.tooManyFaces
            }
            PhotoValidationErrorIdentifierEnum.FACE_ANGLE_TOO_LARGE -> {
                ValidationMessageRes.faceAngleTooLarge
            }
            PhotoValidationErrorIdentifierEnum.FACE_TOO_SMALL -> {
                ValidationMessageRes.faceTooSmall
            }
            PhotoValidationErrorIdentifierEnum.FACE_CLOSE_TO_BORDER -> {
                ValidationMessageRes.faceCloseToBorder
            }
            PhotoValidationErrorIdentifierEnum.FACE_TOO_CLOSE -> {
                ValidationMessageRes.faceTooClose
            }
            PhotoValidationErrorIdentifierEnum.FACE_CROPPED -> {
                ValidationMessageRes.faceCropped
            }
            PhotoValidationErrorIdentifierEnum.FACE_IS_OCCLUDED -> {
                ValidationMessageRes.faceIsOccluded
            }
            PhotoValidationErrorIdentifierEnum.EYES_CLOSED -> {
                ValidationMessageRes.eyesClosed
            }
            PhotoValidationErrorIdentifierEnum.DOCUMENT_NOT_FOUND -> {
                ValidationMessageRes.documentNotFound
            }
            PhotoValidationErrorIdentifierEnum.DOCUMENT_PHOTO_NOT_FOUND -> {
                ValidationMessageRes.documentPhotoNotFound
            }
            // The percentage is only part of the identifier's name; this method checks no size
            // itself.
            PhotoValidationErrorIdentifierEnum.RELATIVE_DOCUMENT_SIZE_LOWER_THAN_10_PERCENT -> {
                ValidationMessageRes.relativeDocumentSizeLowerThan10Percent
            }
            PhotoValidationErrorIdentifierEnum.DOCUMENT_BORDERS_OUTSIDE_OF_FRAME -> {
                ValidationMessageRes.documentBordersOutsideOfFrame
            }
            PhotoValidationErrorIdentifierEnum.MULTIPLE_DOCUMENTS_IN_FRAME -> {
                ValidationMessageRes.multipleDocumentsInFrame
            }
            PhotoValidationErrorIdentifierEnum.SCREEN_REPLAY -> {
                ValidationMessageRes.screenReplay
            }
            PhotoValidationErrorIdentifierEnum.PRINTED_COPY -> {
                ValidationMessageRes.printedCopy
            }
            // PORTRAIT_SUBSTITUTION has no message of its own and shows the same message as
            // PRINTED_COPY.
            PhotoValidationErrorIdentifierEnum.PORTRAIT_SUBSTITUTION -> {
                ValidationMessageRes.printedCopy
            }
            // PROBABILITY_TOO_SMALL shares the faceNotFound message with FACE_NOT_FOUND, so the
            // two cannot be told apart by the returned value.
            PhotoValidationErrorIdentifierEnum.PROBABILITY_TOO_SMALL -> {
                ValidationMessageRes.faceNotFound
            }
            PhotoValidationErrorIdentifierEnum.ALREADY_UPLOADED -> {
                ValidationMessageRes.alreadyUploaded
            }
            PhotoValidationErrorIdentifierEnum.DOCUMENT_TOO_CLOSE_TO_BORDER -> {
                ValidationMessageRes.documentTooCloseToBorder
            }
            PhotoValidationErrorIdentifierEnum.DOC_TOO_BLURRY -> {
                ValidationMessageRes.docTooBlurry
            }
            PhotoValidationErrorIdentifierEnum.DOC_GLARED -> {
                ValidationMessageRes.docGlared
            }
            PhotoValidationErrorIdentifierEnum.DOC_BLUR_GLARE -> {
                ValidationMessageRes.docBlurGlare
            }
            else -> {
                // This covers null and every identifier without a branch above, so the method
                // always returns a value and never throws for an unknown identifier.
                ValidationMessageRes.defaultError
            }
        }
    }
}
