/*
 * Carries per-session settings and feature flags, and makes them Parcelable so they can travel in
 * Android Bundles and Intents. writeToParcel writes every field in a fixed order, and
 * CREATOR.createFromParcel reads them back in exactly that order. Booleans go as 1/0 ints, enums
 * by their name, the nested Personalisation through its own parcel methods, and the angle-model
 * list as a count followed by names. Any field added or moved must change both methods at the same
 * position, or every later read is shifted.
 */
package com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.gallazaSdk.camerasession.documentscamerasession.documentangledetection.domain.models.DocumentAngleDetectionModelEnum
import com.gallaza.gallazaSdk.core.domain.models.EnvironmentEnum

/**
 * Defaults apply to any field a caller leaves out. Most fields are var so they can be changed
 * after construction, but recordIdentification is val.
 */
data class PartnerInfo(
    var canUpload: Boolean = false,

    var zoomLiveliness: Boolean = false,

    var useZoomIdCheck: Boolean = false,

    val recordIdentification: Boolean = false,

    var isShowDocumentSelection: Boolean = true,

    var personalisation: Personalisation = Personalisation(
        false,
        true,
        "support@sdk.example",
        true,
        null,
    ),

    var ReviewSuccessful: Boolean = false,

    var ReviewFailed: Boolean = false,

    var showInstruction: Boolean = false,

    var skipCountrySelection: Boolean = false,

    var skipDocumentOnboarding: Boolean = false,

    var skipDocumentSelection: Boolean = false,

    var nfcRequired: Boolean = false,

    var providerSelectionRequired: Boolean = true,

    var waitForStepUpload: Boolean = false,

    var shouldDetectFace: Boolean = false,

    var shouldDetectEyes: Boolean = false,

    var isSdkWhiteLabeled: Boolean = true,

    var isSdkFullCustomization: Boolean = true,

    var locale: String? = null,

    var smartEngines: Boolean = true,

    var scanRef: String = "",

    var isQuestionnaireRequired: Boolean = false,

    var environment: EnvironmentEnum = EnvironmentEnum.DEVELOPMENT,

    var isPartnerSecure: Boolean = true,

    var documentAngleModels: List<DocumentAngleDetectionModelEnum> = emptyList(),

    var logSentry: Boolean = true,

    var nfcOptional: Boolean = false,

    var checkExternalCapture: Boolean = false,
    ) : Parcelable {

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0
    /**
     * Each boolean is written as one int, 1 for true and 0 for false, and createFromParcel turns
     * any non-zero value back into true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(if (canUpload) 1 else 0)
            writeInt(if (zoomLiveliness) 1 else 0)
            writeInt(if (useZoomIdCheck) 1 else 0)
            writeInt(if (recordIdentification) 1 else 0)
            writeInt(if (isShowDocumentSelection) 1 else 0)
            // Personalisation writes its own values inline here. createFromParcel reads them back
            // at the same point, so both sides must consume the same number of entries.
            personalisation.writeToParcel(parcel, flags)
            writeInt(if (ReviewSuccessful) 1 else 0)
            writeInt(if (ReviewFailed) 1 else 0)
            writeInt(if (showInstruction) 1 else 0)
            writeInt(if (skipCountrySelection) 1 else 0)
            writeInt(if (skipDocumentOnboarding) 1 else 0)
            writeInt(if (skipDocumentSelection) 1 else 0)
            writeInt(if (nfcRequired) 1 else 0)
            writeInt(if (providerSelectionRequired) 1 else 0)
            writeInt(if (waitForStepUpload) 1 else 0)
            writeInt(if (shouldDetectFace) 1 else 0)
            writeInt(if (shouldDetectEyes) 1 else 0)
            writeInt(if (isSdkWhiteLabeled) 1 else 0)
            writeInt(if (isSdkFullCustomization) 1 else 0)
            // The locale may be null, and writeString and readString carry the null through.
            // scanRef is never null here, so its read uses !!.
            writeString(locale)
            writeInt(if (smartEngines) 1 else 0)
            writeString(scanRef)
            writeInt(if (isQuestionnaireRequired) 1 else 0)
            // The enum is stored by name. valueOf throws if the name read back matches no
            // constant, for example after a constant is renamed.
            writeString(environment.name)
            writeInt(if (isPartnerSecure) 1 else 0)
            // The count goes first so the reader knows how many names follow. For two models this
            // writes 2 and then two strings; an empty list writes only 0.
            writeInt(documentAngleModels.size)
            documentAngleModels.forEach {
                writeString(it.name)
            }
            writeInt(if (logSentry) 1 else 0)
            writeInt(if (nfcOptional) 1 else 0)
            writeInt(if (checkExternalCapture) 1 else 0)
        }
    }

    /**
     * Android looks up a static CREATOR field. Naming the companion CREATOR exposes it under that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<PartnerInfo> {
        /**
         * Kotlin evaluates the named arguments in the order they are written here. That makes the
         * reads run top to bottom, matching the write order in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): PartnerInfo = with(parcel) {
            PartnerInfo(
                canUpload = readInt() != 0,
                zoomLiveliness = readInt() != 0,
                useZoomIdCheck = readInt() != 0,
                recordIdentification = readInt() != 0,
                isShowDocumentSelection = readInt() != 0,
                personalisation = Personalisation.createFromParcel(parcel),
                ReviewSuccessful = readInt() != 0,
                ReviewFailed = readInt() != 0,
                showInstruction = readInt() != 0,
                skipCountrySelection = readInt() != 0,
                skipDocumentOnboarding = readInt() != 0,
                skipDocumentSelection = readInt() != 0,
                nfcRequired = readInt() != 0,
                providerSelectionRequired = readInt() != 0,
                waitForStepUpload = readInt() != 0,
                shouldDetectFace = readInt() != 0,
                shouldDetectEyes = readInt() != 0,
                isSdkWhiteLabeled = readInt() != 0,
                isSdkFullCustomization = readInt() != 0,
                locale = readString(),
                smartEngines = readInt() != 0,
                scanRef = readString()!!,
                isQuestionnaireRequired = readInt() != 0,
                environment = EnvironmentEnum.valueOf(readString()!!),
                isPartnerSecure = readInt() != 0,
                documentAngleModels = List(readInt()) {
                    // List(n) runs this lambda n times in index order, and each run consumes one
                    // written name.
                    DocumentAngleDetectionModelEnum.valueOf(readString()!!)
                },
                logSentry = readInt() != 0,
                nfcOptional = readInt() != 0,
                checkExternalCapture = readInt() != 0,
            )
        }

        /**
         * Returns an array of n nulls, as the Creator contract requires.
         */
        override fun newArray(size: Int): Array<PartnerInfo?> = arrayOfNulls(size)
    }
}
