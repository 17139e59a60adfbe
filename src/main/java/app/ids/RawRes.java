/*
 * Each field is the R.raw id of one file. Names with underscores, such as document_instructions,
 * match their file names exactly, and the rest are camelCase forms.
 */
package app.ids;

/** Raw files: instruction videos, Lottie animations and JSON, by the names the code reads; each points at its R resource. */
public final class RawRes {
	public static final int defaultInstructionVideo = R.raw.default_instruction_video;
	public static final int document_instructions = R.raw.document_instructions;
	public static final int document_trusted_instructions = R.raw.document_trusted_instructions;
	public static final int face_instructions = R.raw.face_instructions;
	/**
	 * face_instructions_short is a separate file with its own id, not a shorter view of
	 * face_instructions.
	 */
	public static final int face_instructions_short = R.raw.face_instructions_short;
	/**
	 * faceInstructionVideo is yet another file, distinct from both.
	 */
	public static final int faceInstructionVideo = R.raw.face_instruction_video;
	public static final int keyHasBeenReceived = R.raw.key_has_been_received;
	public static final int loadingForKey = R.raw.loading_for_key;
	public static final int nfcReadingStarted = R.raw.nfc_reading_started;
	public static final int ocrLocalization = R.raw.ocr_localization;
	public static final int trustedServiceInstructionVideo = R.raw.trusted_service_instruction_video;
}
