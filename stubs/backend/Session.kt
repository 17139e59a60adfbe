// Part of the stand-in for the verification backend (see BackendServer): what a token's session
// offers (set by the admin call that creates the token), what it has recorded from the SDK, and
// the decision the identification ends in.
package backend

import java.util.UUID

internal class HttpError(val status: Int, message: String) : RuntimeException(message) {
    /** The error's identifier, as the SDK reads an error body (GallazaErrorResponse): named after the status. */
    val identifier: String get() = when (status) {
        400 -> "BAD_REQUEST"; 401 -> "UNAUTHORIZED"; 403 -> "FORBIDDEN"; 404 -> "NOT_FOUND"
        405 -> "METHOD_NOT_ALLOWED"; 409 -> "CONFLICT"; else -> "HTTP_$status"
    }
}

internal fun bad(message: String): Nothing = throw HttpError(400, message)

/**
 * What a session offers. All keys are optional: countries (ISO alpha-2 codes), documentTypes
 * ([{type, steps, nfcSupported, additionalSteps, countries}]), nfcRequired, nfcOptional,
 * questionnaire ({title, description, sections}), privacyPolicy ({locale: text}), providers
 * ([{providerId, providerName, username, password, mfa: [{challenge, answer, metaData}]}]),
 * result (what a complete, readable identification ends in; once denied, a readable retake is
 * approved), retake (the steps a denial asks to take again; default: the type's captures),
 * manualReview (APPROVED or DENIED),
 * attempts, holder ({DOCUMENT_NUMBER, EXPIRY_DATE, DATE_OF_BIRTH}: the document's MRZ data, dates as YYMMDD),
 * person (whose face liveness enrolls and face authentication checks), faceAuth ({type, method,
 * detectionTypes, autoCapture}: makes the token a face-authentication token), redirectUrl,
 * skipWaitingForResults, and partnerInfo (partner settings that override the derived ones).
 */
class Offer(json: Map<String, Any?>) {
    val countries: List<String> = json.strings("countries") ?: listOf("LT")
    val documentTypes: List<Map<String, Any?>> = json.objects("documentTypes") ?: listOf(
        mapOf("type" to "ID_CARD", "steps" to listOf("FRONT", "BACK", "FACE")),
        mapOf("type" to "PASSPORT", "steps" to listOf("FRONT", "FACE")),
    )
    val nfcRequired = json["nfcRequired"] == true
    val nfcOptional = json["nfcOptional"] == true
    val questionnaire: Map<String, Any?>? = json.obj("questionnaire")
    val privacyPolicy: Map<String, Any?>? = json.obj("privacyPolicy")
    val providers: List<Map<String, Any?>> = json.objects("providers") ?: emptyList()
    val result: String = json.choice("result", RESULTS) ?: "APPROVED"
    val retake: List<String>? = json.strings("retake")
    val manualReview: String? = json.choice("manualReview", setOf("APPROVED", "DENIED"))
    val attempts: Int = (json["attempts"] as? Number)?.toInt() ?: 2
    val holder: Map<String, Any?>? = json.obj("holder")
    val person: String? = json["person"] as? String
    val faceAuth: Map<String, Any?>? = json.obj("faceAuth")
    val redirectUrl: String? = json["redirectUrl"] as? String
    val skipWaitingForResults = json["skipWaitingForResults"] == true
    val partnerInfo: Map<String, Any?> = json.obj("partnerInfo") ?: emptyMap()

    init {
        (json.keys - KEYS).firstOrNull()?.let { bad("unknown offer key $it") }
        (partnerInfo.keys - PARTNER_KEYS).firstOrNull()?.let { bad("unknown partner setting $it") }
        countries.firstOrNull { !it.matches(Regex("[A-Z]{2}")) }?.let { bad("country $it is not an ISO alpha-2 code") }
        documentTypes.forEach { if (it["type"] !is String) bad("a document type has no type") }
        providers.forEach { if (it["providerId"] !is String) bad("a provider has no providerId") }
        providers.flatMap { it.objects("mfa").orEmpty() }.forEach { it.choice("challenge", MFA_CHALLENGES) ?: bad("an MFA step has no challenge") }
        faceAuth?.let {
            it.choice("type", setOf("ENROLLMENT", "AUTHENTICATION", "IDENTIFICATION"))
            it.choice("method", setOf("ACTIVE_LIVENESS", "FACE_MATCHING"))
        }
    }

    companion object {
        val RESULTS = setOf("APPROVED", "DENIED", "SUSPECTED", "REVIEWING")
        val MFA_CHALLENGES = setOf(
            "MFA_RESPONSE_CODE_METHOD", "MFA_RESPONSE_ONE_TIME_PASS", "MFA_RESPONSE_CAPTCHA_ANSWER",
            "MFA_RESPONSE_SECURITY_ANSWER", "MFA_RESPONSE_PASS_CODE", "MFA_RESPONSE_MOBILE_NOTIFICATION",
        )
        private val KEYS = setOf(
            "countries", "documentTypes", "nfcRequired", "nfcOptional", "questionnaire", "privacyPolicy",
            "providers", "result", "retake", "manualReview", "attempts", "holder", "person", "faceAuth", "redirectUrl",
            "skipWaitingForResults", "partnerInfo",
        )
        val PARTNER_KEYS = setOf(
            "canUpload", "zoomLiveliness", "recordIdentification", "showDocumentSelection", "personalisation",
            "ReviewSuccessful", "ReviewFailed", "showInstruction", "skipCountrySelection", "skipDocumentOnboarding",
            "skipDocumentSelection", "nfc_required", "checkUrjanet", "waitForStepUpload", "detectionTypes",
            "isSdkWhiteLabeled", "isSdkFullCustomization", "locate", "autoCapture",
            "questionnaireRequired", "environment", "documentRotationOrder", "logSentry", "nfc_optional",
            "checkExternalCapture", "useZoomIdCheck",
        )
    }
}

class Upload(val kind: String, val valid: Boolean, val detail: String)

class Decision(val status: String, val retake: Set<String>, val reasons: List<String>)

enum class ProviderLogin { NONE, MFA, LOGGED_IN, FAILED }

class Session(val offer: Offer) {
    val token: String = UUID.randomUUID().toString()
    val scanRef: String = UUID.randomUUID().toString()
    val calls = mutableListOf<String>()

    var started = false
    var platform: String? = null
    var sdkVersions: Map<String, Any?>? = null
    var deviceInfo: Map<String, Any?>? = null
    var privacyPolicyLocale: String? = null
    var privacyPolicyAccepted: Boolean? = null
    var questionnaireAnswers: Map<String, Any?>? = null
    var country: String? = null
    var documentType: String? = null
    val uploads = linkedMapOf<String, Upload>()
    val uploadCounts = linkedMapOf<String, Int>()
    val videoZips = linkedMapOf<String, Int?>()
    val livenessTokens = mutableSetOf<String>()
    var livenessDone = false
    var idScan: String? = null
    var nfcData: Map<String, Int>? = null
    var nfcMatches: Boolean? = null
    var nfcFailure: String? = null
    var provider: Map<String, Any?>? = null
    var providerLogin = ProviderLogin.NONE
    var mfaStep = 0
    var mfaRequestId: String? = null
    var processing = "NOT_STARTED"
    var analysing = false
    var decision: Decision? = null
    private var retakeAsked = emptySet<String>()
    private var uploadCountsAtDenial = mapOf<String, Int>()
    var finishedPolls = 0
    var deniedRounds = 0
    var faceAuthFailures = 0
    var cancelled = false
    val errorReports = mutableListOf<Map<String, Any?>>()

    val zoomLiveness get() = partnerInfo()["zoomLiveliness"] == true
    val idCheck get() = partnerInfo()["useZoomIdCheck"] == true
    val nfcRequired get() = partnerInfo()["nfc_required"] == true
    val attemptsLeft get() = maxOf(0, offer.attempts - deniedRounds - faceAuthFailures)

    fun partnerInfo(): Map<String, Any?> = linkedMapOf<String, Any?>(
        "canUpload" to false,
        "zoomLiveliness" to false,
        "recordIdentification" to false,
        "showDocumentSelection" to true,
        "personalisation" to linkedMapOf(
            "immediateRedirect" to false,
            "showPrivacyPolicy" to (offer.privacyPolicy != null),
            "supportEmail" to "support@company.example",
            "privacyPolicyViews" to offer.privacyPolicy,
        ),
        "ReviewSuccessful" to false,
        "ReviewFailed" to false,
        "showInstruction" to false,
        "skipCountrySelection" to false,
        "skipDocumentOnboarding" to false,
        "skipDocumentSelection" to false,
        "nfc_required" to offer.nfcRequired,
        "checkUrjanet" to offer.providers.isNotEmpty(),
        "waitForStepUpload" to false,
        "detectionTypes" to emptyList<String>(),
        "isSdkWhiteLabeled" to true,
        "isSdkFullCustomization" to true,
        "locate" to "en",
        "autoCapture" to false,
        "scanRef" to scanRef,
        "questionnaireRequired" to (offer.questionnaire != null),
        "environment" to "DEVELOPMENT",
        // Angle models make FRONT and BACK trusted-service (recorded) steps: only where the offer's partnerInfo gives them.
        "documentRotationOrder" to emptyList<String>(),
        "logSentry" to false,
        "nfc_optional" to offer.nfcOptional,
        "checkExternalCapture" to false,
        "useZoomIdCheck" to false,
    ).apply { putAll(offer.partnerInfo) }

    /** The document types offered for the chosen country, as DocumentTypeDTO. */
    fun documentTypes(): List<Map<String, Any?>> =
        offer.documentTypes
            .filter { type -> country == null || type.strings("countries")?.contains(country) != false }
            .map {
                linkedMapOf(
                    "type" to it["type"],
                    "steps" to it["steps"],
                    "nfcSupported" to (it["nfcSupported"] == true),
                    "additionalSteps" to (it["additionalSteps"] ?: emptyMap<String, Any?>()),
                )
            }

    fun chosenType(): Map<String, Any?>? = documentTypes().firstOrNull { it["type"] == documentType }

    /** Steps the SDK fills for the chosen type; the SDK takes FRONT, BACK, FACE when none are given. */
    fun steps(): List<String> = chosenType()?.strings("steps") ?: listOf("FRONT", "BACK", "FACE")

    /**
     * The steps that the document analysis lists: after a denial, FRONT, which names the document,
     * and the retake's steps not yet taken again; before any, the type's steps.
     */
    fun analysedSteps(): List<String> =
        if (deniedRounds == 0) steps()
        else steps().filter { it == "FRONT" || it in retakeAsked && uploadCounts[it] == uploadCountsAtDenial[it] }

    /** What processing waits for: each step of the type, with the partner's NFC, liveness, provider and questionnaire. */
    fun needs(): List<String> {
        // The ID check's face is its liveness enrollment; its ID scan brings FRONT and BACK.
        val needs = steps().map { if (it == "FACE" && (zoomLiveness || idCheck)) "LIVENESS" else it }.toMutableList()
        if (zoomLiveness || idCheck) needs += "LIVENESS"
        if (nfcRequired) needs += "NFC"
        if (offer.providers.isNotEmpty()) needs += "URJANET"
        if (offer.questionnaire != null) needs += "QUESTIONNAIRE"
        return needs.distinct()
    }

    fun arrived(need: String): Boolean = when (need) {
        "LIVENESS" -> livenessDone
        "NFC" -> nfcData != null || nfcFailure != null
        "URJANET" -> providerLogin == ProviderLogin.LOGGED_IN || providerLogin == ProviderLogin.FAILED
        "QUESTIONNAIRE" -> questionnaireAnswers != null
        else -> need in uploads
    }

    /** A poll of the result: processing finishes on the poll after the one that found everything in. */
    fun poll(): Map<String, Any?> {
        if (processing == "PROCESSING") {
            if (analysing) {
                decision = decide().also {
                    if (it.status == "DENIED") { retakeAsked = it.retake; uploadCountsAtDenial = uploadCounts.toMap() }
                }
                processing = "FINISHED"
            } else {
                analysing = needs().all(::arrived)
            }
        } else if (processing == "FINISHED") {
            finishedPolls++
        }
        return result()
    }

    private fun decide(): Decision {
        val reasons = mutableListOf<String>()
        val retake = needs().filter { uploads[it]?.valid == false }.toMutableSet()
        retake.forEach { reasons += "The $it upload could not be read." }
        if (providerLogin == ProviderLogin.FAILED) {
            retake += listOf("URJANET") + offer.retake.orEmpty()
            reasons += "The provider login failed."
        }
        if (nfcFailed()) reasons += "The document chip could not be read: $nfcFailure."
        if (nfcMatches == false) reasons += "The chip data does not match the document."
        val status = if (reasons.isNotEmpty()) "DENIED" else if (deniedRounds > 0) "APPROVED" else offer.result
        if (status == "DENIED" && retake.isEmpty()) {
            retake += offer.retake ?: needs().filter { it in setOf("FRONT", "BACK", "FACE") }
            reasons += "The identification was denied: take ${retake.joinToString()} again."
        }
        if (status == "DENIED") deniedRounds++
        return Decision(status, retake, reasons)
    }

    private fun nfcFailed() = nfcRequired && nfcFailure != null

    /** The answer of identification/get/result (AuthenticationResultResponseInternalDTO). */
    fun result(): Map<String, Any?> {
        val retake = decision?.retake.orEmpty()
        return linkedMapOf(
            "processingStatus" to processing,
            // A decided identification that isn't denied leaves nothing to retry.
            "attemptsLeft" to (if (decision == null || decision?.status == "DENIED") attemptsLeft else 0).toString(),
            "documentSupported" to (documentType != null && chosenType() != null),
            // Undecided while processing: the SDK's model has no null status.
            "identificationStatus" to (decision?.status ?: "UNVERIFIED"),
            "countryMatch" to (country != null && country in offer.countries),
            "errorMessage" to texts(decision?.reasons.orEmpty().joinToString(" ")),
            "mrzFound" to (uploads["FRONT"]?.valid == true),
            "retakeSteps" to listOf("FRONT", "BACK", "FACE", "URJANET").associateWith { it in retake },
            "zoomLiveliness" to zoomLiveness,
            // The review is done by the second poll after processing finished.
            "manualReviewed" to (offer.manualReview != null && finishedPolls > 1),
            "manualApproved" to (offer.manualReview == "APPROVED" && finishedPolls > 1),
            "willBeManuallyReviewed" to (offer.manualReview != null),
            "nfcRetry" to (nfcFailed() && attemptsLeft > 0),
            "nfcFailed" to (decision != null && nfcFailed()),
            "urjanetStatus" to if (offer.providers.isEmpty()) null else urjanetStatus(),
        )
    }

    fun urjanetStatus(): String = when (providerLogin) {
        ProviderLogin.NONE -> "IN_PROGRESS"
        ProviderLogin.MFA -> "IN_MFA_PROGRESS"
        ProviderLogin.LOGGED_IN -> "SUCCESS"
        ProviderLogin.FAILED -> "USER_ERROR"
    }

    /** The automatic status that identification/get/redirect-url reports. */
    fun autoStatus(): String = when {
        cancelled || errorReports.isNotEmpty() || decision?.status == "DENIED" -> "FAILED"
        decision?.status == "APPROVED" -> "APPROVED"
        else -> "UNVERIFIED"
    }

    /** What the session recorded, for the admin call and for tests. */
    fun snapshot(): Map<String, Any?> = linkedMapOf(
        "authToken" to token,
        "scanRef" to scanRef,
        "started" to started,
        "platform" to platform,
        "sdkVersions" to sdkVersions,
        "deviceInfo" to deviceInfo,
        "privacyPolicy" to mapOf("locale" to privacyPolicyLocale, "accepted" to privacyPolicyAccepted),
        "questionnaireAnswers" to questionnaireAnswers,
        "country" to country,
        "documentType" to documentType,
        "uploads" to uploads.mapValues { (step, it) ->
            mapOf("kind" to it.kind, "valid" to it.valid, "detail" to it.detail, "count" to uploadCounts[step])
        },
        "videoZips" to videoZips,
        "livenessDone" to livenessDone,
        "idScan" to idScan,
        "nfc" to mapOf("dataGroups" to nfcData, "matchesDocument" to nfcMatches, "failure" to nfcFailure),
        "provider" to mapOf("providerId" to provider?.get("providerId"), "login" to providerLogin.name),
        "waitingFor" to needs().filterNot(::arrived),
        "processing" to processing,
        "decision" to decision?.let { mapOf("status" to it.status, "retake" to it.retake, "reasons" to it.reasons) },
        "attemptsLeft" to attemptsLeft,
        "cancelled" to cancelled,
        "errorReports" to errorReports,
        "calls" to calls,
    )

    companion object {
        private val LOCALES = listOf(
            "en", "lt", "bg", "pl", "ru", "ro", "lv", "fr", "it", "de", "es", "sv", "et", "cs", "nl", "uk",
            "pt", "vi", "sk", "id", "hi", "th", "hu", "da", "el", "hr", "no", "sr", "fi", "tr", "zh",
        )

        /** An ErrorMessage: one text per locale the SDK reads; the stand-in has the English text only. */
        fun texts(text: String): Map<String, String> = LOCALES.associateWith { text }
    }
}

@Suppress("UNCHECKED_CAST")
internal fun Map<String, Any?>.obj(key: String): Map<String, Any?>? =
    this[key]?.let { it as? Map<String, Any?> ?: bad("$key is not an object") }

@Suppress("UNCHECKED_CAST")
internal fun Map<String, Any?>.objects(key: String): List<Map<String, Any?>>? =
    this[key]?.let { list -> (list as? List<*> ?: bad("$key is not a list")).map { it as? Map<String, Any?> ?: bad("$key holds a non-object") } }

internal fun Map<String, Any?>.strings(key: String): List<String>? =
    this[key]?.let { list -> (list as? List<*> ?: bad("$key is not a list")).map { it as? String ?: bad("$key holds a non-string") } }

internal fun Map<String, Any?>.choice(key: String, values: Set<String>): String? =
    this[key]?.let { if (it in values) it as String else bad("$key must be one of $values") }
