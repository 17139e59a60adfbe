// Stand-in for FaceTec's SDK entry point (com.facetec.sdk): the 3-D face-scan engine can't be had
// here. Its licence check stays in force: with no engine to check a key, initialization always
// ends unsuccessful and the status says the key was refused.
package com.facetec.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

object FaceTecSDK {
    fun interface InitializeCallback {
        fun onCompletion(successful: Boolean)
    }

    @Volatile
    private var status = FaceTecSDKStatus.NEVER_INITIALIZED

    @JvmStatic
    fun version(): String = "stand-in"

    @JvmStatic
    fun getStatus(context: Context): FaceTecSDKStatus = status

    /**
     * This and the setters below ignore their argument here, unlike FaceTec's SDK, which applies
     * them to its sessions.
     */
    @JvmStatic
    fun configureOCRLocalization(localization: JSONObject) {
    }

    @JvmStatic
    fun setCustomization(customization: FaceTecCustomization) {
    }

    @JvmStatic
    fun setDynamicDimmingCustomization(customization: FaceTecCustomization) {
    }

    @JvmStatic
    fun setAuditTrailType(type: FaceTecAuditTrailType) {
    }

    @JvmStatic
    fun setMaxAuditTrailImages(count: FaceTecAuditTrailImagesToReturn) {
    }

    /**
     * Reports on the main thread, as the engine would once its key check is done.
     */
    @JvmStatic
    fun initializeInProductionMode(
        context: Context,
        productionKeyText: String,
        deviceKeyIdentifier: String,
        publicFaceScanEncryptionKey: String,
        callback: InitializeCallback
    ) {
        status = FaceTecSDKStatus.KEY_EXPIRED_OR_INVALID
        Handler(Looper.getMainLooper()).post { callback.onCompletion(false) }
    }
}
