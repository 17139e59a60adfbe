/*
 * A process-wide singleton through which the host configures and starts the flows. The host sets
 * the logging handler and composable views, then calls a start method, which stores the settings
 * and launches the SDK activity for a result. SDK code reads all of these back through
 * getInstance(). They live in the static instance, so they outlast each flow until replaced.
 */
package com.gallaza.gallazaSdk.CoreSdkInitialization;

import android.app.Activity;
import android.content.Intent;

import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2;
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingHandlerUseCase;
import com.gallaza.gallazaSdk.api.ui.GallazaComposableViews;
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity;
import com.gallaza.gallazaSdk.faceauthentication.view.FaceAuthenticationActivity;

/**
 * The host's entry point into the SDK. It holds the settings the SDK's activities read when they
 * start, and the handlers the host supplies.
 */
public class GallazaController {
    /** Result code of the face-authentication activity; the result is in the intent's extras. */
    public static final int GALLAZA_FACE_AUTHENTICATION_RESULT_CODE = 9101;
    /** Result code of the identification activity; its GallazaIdentificationResult is under GALLAZA_IDENTIFICATION_RESULT. */
    public static final int GALLAZA_IDENTIFICATION_RESULT_CODE = 9100;
    public static final String GALLAZA_IDENTIFICATION_RESULT = "GALLAZA_IDENTIFICATION_RESULT";
    /** Request code under which the host's activity starts identification. */
    public static final int GALLAZA_IDENTIFICATION_REQUEST_CODE = 9000;
    /** Request code under which the host's activity starts face authentication. */
    public static final int GALLAZA_FACE_AUTHENTICATION_REQUEST_CODE = 9001;

    /**
     * Created lazily by getInstance and never cleared here, so it lives as long as the process
     * does.
     */
    private static GallazaController instance;

    /**
     * Starts as a fresh settings object, so getSettings returns non-null before any start unless
     * setSettings is handed null.
     */
    private GallazaSettingsV2 settings = new GallazaSettingsV2();
    /**
     * The default handler drops every event; whatever is set here is what getGallazaLoggingHandler
     * returns from then on.
     */
    private GallazaLoggingHandlerUseCase gallazaLoggingHandler = new GallazaLoggingHandlerUseCase();
    /** The host's own screens in place of the SDK's; null keeps the SDK's. Set before the start. */
    private GallazaComposableViews gallazaComposableViews;

    private GallazaController() {
    }

    /**
     * Synchronized, so two threads racing on the first call still share one instance.
     */
    public static synchronized GallazaController getInstance() {
        if (instance == null) {
            instance = new GallazaController();
        }
        return instance;
    }

    /**
     * The host's start of identification: keeps the settings (token, UI, locale, logging) for the
     * SDK's screens and starts the SDK's activity for a result from the host's activity. The result
     * comes back with GALLAZA_IDENTIFICATION_RESULT_CODE.
     */
    public void startIdentification(Activity hostActivity, GallazaSettingsV2 settings) {
        // The reference is kept, not copied, so later changes to the host's object show through
        // getSettings; both start methods write this one field, so a later start replaces it.
        this.settings = settings;
        // The result comes back to the host activity's onActivityResult under
        // GALLAZA_IDENTIFICATION_REQUEST_CODE.
        hostActivity.startActivityForResult(
                new Intent(hostActivity, GallazaMainActivity.class), GALLAZA_IDENTIFICATION_REQUEST_CODE);
    }

    /**
     * The host's start of face authentication, whose token and UI settings travel in
     * settings.faceAuthenticationInitialization. The result comes back with
     * GALLAZA_FACE_AUTHENTICATION_RESULT_CODE.
     */
    public void startFaceAuthentication(Activity hostActivity, GallazaSettingsV2 settings) {
        // Shares the settings field with identification, so starting face authentication replaces
        // any identification settings held.
        this.settings = settings;
        hostActivity.startActivityForResult(
                new Intent(hostActivity, FaceAuthenticationActivity.class), GALLAZA_FACE_AUTHENTICATION_REQUEST_CODE);
    }

    public GallazaSettingsV2 getSettings() {
        return settings;
    }

    public void setSettings(GallazaSettingsV2 settings) {
        this.settings = settings;
    }

    public GallazaLoggingHandlerUseCase getGallazaLoggingHandler() {
        return gallazaLoggingHandler;
    }

    public void setGallazaLoggingHandler(GallazaLoggingHandlerUseCase gallazaLoggingHandler) {
        this.gallazaLoggingHandler = gallazaLoggingHandler;
    }

    public GallazaComposableViews getGallazaComposableViews() {
        return gallazaComposableViews;
    }

    /**
     * Read each time a replaceable screen is built, as showHostOnBoarding does.
     */
    public void setGallazaComposableViews(GallazaComposableViews gallazaComposableViews) {
        this.gallazaComposableViews = gallazaComposableViews;
    }
}
