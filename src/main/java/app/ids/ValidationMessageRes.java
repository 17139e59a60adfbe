/*
 * Each field is the R.drawable id of the image for one photo-check problem, from glare and blur on
 * a document to the face's position and size. Every value is a plain id; nothing here picks among
 * them.
 */
package app.ids;

/** Images of the photo-validation error dialog, by the names the code reads; each points at its R resource. */
public final class ValidationMessageRes {
	public static final int alreadyUploaded = R.drawable.already_uploaded;
	/**
	 * defaultError is the one image not named for a specific problem.
	 */
	public static final int defaultError = R.drawable.default_error;
	/**
	 * docBlurGlare is its own image, separate from docGlared and docTooBlurry.
	 */
	public static final int docBlurGlare = R.drawable.doc_blur_glare;
	public static final int docGlared = R.drawable.doc_glared;
	public static final int docTooBlurry = R.drawable.doc_too_blurry;
	public static final int documentBordersOutsideOfFrame = R.drawable.document_borders_outside_of_frame;
	public static final int documentNotFound = R.drawable.document_not_found;
	public static final int documentPhotoNotFound = R.drawable.document_photo_not_found;
	public static final int documentTooCloseToBorder = R.drawable.document_too_close_to_border;
	public static final int eyesClosed = R.drawable.eyes_closed;
	public static final int faceAngleTooLarge = R.drawable.face_angle_too_large;
	public static final int faceCloseToBorder = R.drawable.face_close_to_border;
	public static final int faceCropped = R.drawable.face_cropped;
	public static final int faceIsOccluded = R.drawable.face_is_occluded;
	public static final int faceNotFound = R.drawable.face_not_found;
	public static final int faceTooClose = R.drawable.face_too_close;
	public static final int faceTooSmall = R.drawable.face_too_small;
	public static final int multipleDocumentsInFrame = R.drawable.multiple_documents_in_frame;
	public static final int printedCopy = R.drawable.printed_copy;
	/**
	 * The file name reads lower_than10_percent; the Java name puts the 10 straight after Than.
	 */
	public static final int relativeDocumentSizeLowerThan10Percent = R.drawable.relative_document_size_lower_than10_percent;
	public static final int screenReplay = R.drawable.screen_replay;
	public static final int tooManyFaces = R.drawable.too_many_faces;
}
