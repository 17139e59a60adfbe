package com.gallaza.gallazaSdk.CoreSdkInitialization;

import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2;
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingHandlerUseCase;
import com.gallaza.gallazaSdk.api.ui.GallazaComposableViews;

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

    private static GallazaController instance;

    private GallazaSettingsV2 settings = new GallazaSettingsV2();
    private GallazaLoggingHandlerUseCase gallazaLoggingHandler = new GallazaLoggingHandlerUseCase();
    /** The host's own screens in place of the SDK's; null keeps the SDK's. Set before the start. */
    private GallazaComposableViews gallazaComposableViews;

    private GallazaController() {
    }

    public static synchronized GallazaController getInstance() {
        if (instance == null) {
            instance = new GallazaController();
        }
        return instance;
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

    public void setGallazaComposableViews(GallazaComposableViews gallazaComposableViews) {
        this.gallazaComposableViews = gallazaComposableViews;
    }
}
