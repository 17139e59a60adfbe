/*
 * Mirrors layout ids from R.layout as static final ints, so code can name a layout without
 * importing R. Each value is read from R when the class is initialised and is exactly that
 * layout's id. Fields are listed in alphabetical order of their Java names, and most names are
 * camelCase forms of the file names.
 */
package app.ids;

/** Layouts, by the names the code reads; each points at its R resource. */
public final class LayoutRes {
	public static final int additionalSupport = R.layout.additional_support;
	public static final int blockingDialog = R.layout.blocking_dialog;
	public static final int cameraDialog = R.layout.camera_dialog;
	public static final int confirmation = R.layout.confirmation;
	/**
	 * countryItem, countrySelectionFragment and countrySelectorDialog are three separate layouts
	 * whose names differ by a word.
	 */
	public static final int countryItem = R.layout.country_item;
	public static final int countrySelectionFragment = R.layout.country_selection_fragment;
	public static final int countrySelectorDialog = R.layout.country_selector_dialog;
	public static final int documentCamera = R.layout.document_camera;
	public static final int documentSelectionFragment = R.layout.document_selection_fragment;
	public static final int documentTypeItem = R.layout.document_type_item;
	public static final int errorDialog = R.layout.error_dialog;
	public static final int faceAuthenticationActivity = R.layout.face_authentication_activity;
	public static final int faceAuthResults = R.layout.face_auth_results;
	public static final int faceAuthSplash = R.layout.face_auth_splash;
	/**
	 * A few fields keep the file's snake_case name, such as this one, mfa_method_dropdown_item and
	 * snack_bar; code refers to them by exactly these names.
	 */
	public static final int fragment_camera_permission = R.layout.fragment_camera_permission;
	public static final int fragment_manual_waiting = R.layout.fragment_manual_waiting;
	public static final int fragment_onboarding = R.layout.fragment_onboarding;
	/**
	 * fragmentGarveLio and garveLioFragmentV2 below are separate files, fragment_garve_lio and
	 * garve_lio_fragment_v2.
	 */
	public static final int fragmentGarveLio = R.layout.fragment_garve_lio;
	public static final int fragmentLanguageSelection = R.layout.fragment_language_selection;
	public static final int fragmentMfaCaptcha = R.layout.fragment_mfa_captcha;
	public static final int fragmentMfaMethodSelection = R.layout.fragment_mfa_method_selection;
	public static final int fragmentNfcRequired = R.layout.fragment_nfc_required;
	public static final int fragmentNfcTimeOut = R.layout.fragment_nfc_time_out;
	/**
	 * These two keep their full file names, prefix included.
	 */
	public static final int gallaza_fragment_provider_selection = R.layout.gallaza_fragment_provider_selection;
	public static final int gallaza_fragment_provider_sign_in = R.layout.gallaza_fragment_provider_sign_in;
	public static final int garveLioFragmentV2 = R.layout.garve_lio_fragment_v2;
	public static final int instructionVideoDialog = R.layout.instruction_video_dialog;
	public static final int itemLanguage = R.layout.item_language;
	public static final int ixsaVanFragmentV2 = R.layout.ixsa_van_fragment_v2;
	/**
	 * loadingDialog and loadingDialogLayout are two files, loading_dialog and
	 * loading_dialog_layout; picking the wrong one inflates a different view tree.
	 */
	public static final int loadingDialog = R.layout.loading_dialog;
	public static final int loadingDialogLayout = R.layout.loading_dialog_layout;
	public static final int mfa_method_dropdown_item = R.layout.mfa_method_dropdown_item;
	public static final int nfcReading = R.layout.nfc_reading;
	public static final int overlay = R.layout.overlay;
	public static final int predefinedCountryFragment = R.layout.predefined_country_fragment;
	public static final int provider_item = R.layout.provider_item;
	public static final int questionChoiceItem = R.layout.question_choice_item;
	public static final int questionnaireDropdownItem = R.layout.questionnaire_dropdown_item;
	public static final int resultsDialog = R.layout.results_dialog;
	public static final int resultsStepItem = R.layout.results_step_item;
	public static final int snack_bar = R.layout.snack_bar;
	public static final int uploadPhotoResultFragment = R.layout.upload_photo_result_fragment;
}
