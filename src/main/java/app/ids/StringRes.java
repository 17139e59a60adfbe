/*
 * Each field holds the R.string id of one string, not its text; getString on a Context gives the
 * text in that context's language.
 */
package app.ids;

/** Strings, by the names the code reads; each points at its R resource. */
public final class StringRes {
	/**
	 * The ACSDK_ prefix is part of the resource name itself.
	 */
	public static final int ACSDK_documentSelectionDescription = R.string.ACSDK_documentSelectionDescription;
	public static final int ACSDK_documentSelectionTitle = R.string.ACSDK_documentSelectionTitle;
	public static final int informationDescription = R.string.informationDescription;
	public static final int informationTitle = R.string.informationTitle;
	public static final int nfcGettingStartedText = R.string.nfcGettingStartedText;
	public static final int nfcKeyValuesAnalisisText = R.string.nfcKeyValuesAnalisisText;
	public static final int nfcReadingTagSuccessTitle = R.string.nfcReadingTagSuccessTitle;
	public static final int nfcTagErrorTitle = R.string.nfcTagErrorTitle;
	public static final int nfcTagKeyValueFailureTitle = R.string.nfcTagKeyValueFailureTitle;
	public static final int nfcTagReceivedError = R.string.nfcTagReceivedError;
	/**
	 * A general status title, with separate ids named for ID cards and for passports just below.
	 */
	public static final int nfcTagStatusTitle = R.string.nfcTagStatusTitle;
	public static final int nfcTagStatusTitleForId = R.string.nfcTagStatusTitleForId;
	public static final int nfcTagStatusTitleForPassport = R.string.nfcTagStatusTitleForPassport;
	/**
	 * photo_verification_error keeps its snake_case file name as the field name.
	 */
	public static final int photo_verification_error = R.string.photo_verification_error;
}
