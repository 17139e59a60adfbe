// Part of the stand-in for the verification backend (see BackendServer): what each call of the
// SDK's APIService, APIServiceOptional and face-authentication service does to its session, and
// what it answers, with the JSON field names of the SDK's models.
package backend

import java.awt.image.BufferedImage
import java.util.UUID

internal class Request(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val bearer: String?,
    val body: Map<String, Any?>,
) {
    fun string(key: String): String? = body[key] as? String

    fun required(key: String): String = string(key)?.takeIf { it.isNotBlank() } ?: bad("$key is missing")
}

internal class Endpoints(private val server: BackendServer) {
    /** Enrolled faces by person, shared by every session of the server. */
    private val faces = HashMap<String, BufferedImage>()

    fun answer(r: Request): Any? {
        val segments = r.path.split('/')
        return when ("${r.method} ${r.path}") {
            "POST stub/sessions" -> server.createSession(r.body).let { mapOf("authToken" to it, "scanRef" to server.session(it)!!.scanRef) }

            "POST partner/info" -> session(r).partnerInfo()
            "GET identification/list/country" -> session(r).offer.countries.map { mapOf("code" to it) }
            "POST token/start-session" -> empty(session(r).apply { started = true })
            "POST identification/set/platform" -> session(r).let {
                it.platform = r.required("deviceType")
                mapOf("authToken" to it.token, "deviceType" to it.platform)
            }
            "POST identification/set-sdk-versions" -> empty(session(r).apply {
                r.required("gallazaCoreSDKVersion")
                sdkVersions = r.body - "authToken"
            })
            "POST identification/submit-privacy-policy" -> empty(session(r).apply {
                privacyPolicyLocale = r.required("privacyPolicyLocale")
                privacyPolicyAccepted = r.body["privacyPolicySubmitted"] as? Boolean ?: bad("privacyPolicySubmitted is missing")
            })

            "POST identification/get-providers" -> mapOf("providers" to session(r).offer.providers.map {
                mapOf(
                    "providerName" to it["providerName"],
                    "providerId" to it["providerId"],
                    "hasMultiFactorAuthentication" to !it.objects("mfa").isNullOrEmpty(),
                )
            })
            "POST identification/login-urjanet" -> empty(providerLogin(session(r), r))
            "POST identification/get-urjanet-mfa" -> mfaState(session(r))
            "POST identification/submit-urjanet-mfa" -> empty(submitMfa(session(r), r))
            "POST identification/get-urjanet-status" -> mapOf("status" to session(r).urjanetStatus())

            "POST identification/set/country" -> empty(active(r).apply {
                val code = r.required("country")
                if (code !in offer.countries) bad("country $code is not offered")
                country = code
                if (chosenType() == null) documentType = null
            })
            "GET document/list-v3" -> session(r).documentTypes()
            "POST document/set" -> empty(active(r).apply {
                val type = r.required("documentType")
                if (documentTypes().none { it["type"] == type }) bad("document type $type is not offered for $country")
                if (type != documentType) uploads.clear()
                documentType = type
            })
            "GET document/get-v2" -> documentData(session(r))

            "POST storage/store/stream-v3", "POST storage/store/upload-v3" -> uploadPhoto(active(r), r)
            "POST storage/store/pdf-v2" -> uploadPdf(active(r), r)
            "POST storage/store/videozip-v2" -> empty(active(r).apply {
                val step = step(this, r)
                videoZips[step] = Files.zipEntries(Files.base64(r.string("videoZip"))) ?: bad("videoZip is not a zip")
            })

            "POST nfc/init" -> nfcKeyValues(session(r))
            "POST nfc/process" -> empty(nfcData(active(r), r))
            "POST nfc/failed" -> empty(active(r).apply {
                nfcFailure = r.required("status").takeIf { it in setOf("NFC_FAILED", "NFC_TIMEOUT", "NFC_INIT_FAILED") }
                    ?: bad("unknown NFC status")
            })

            "GET liveliness/license/mobile" -> throw HttpError(403, "no liveness licence is issued here")
            "POST liveliness/session-token/v3" -> mapOf("sessionToken" to UUID.randomUUID().toString().also { session(r).livenessTokens += it })
            "POST liveliness/enrollment/v4" -> enroll(active(r), r)
            "POST liveliness/verify/v3" -> mapOf("success" to (auditFace(session(r), r) != null))
            "POST liveliness/verify-id/v3" -> verifyId(active(r), r)

            "POST liveliness/device-info" -> empty(session(r).apply { deviceInfo = r.body })
            "POST facial-authentication/token-info" -> tokenInfo(faceAuthSession(r))
            "POST liveliness/authenticate/v3" -> authenticate(faceAuthSession(r), r)
            "POST liveliness/authenticate/face-matching" -> faceMatching(faceAuthSession(r), r)

            "POST identification/start-process" -> startProcess(active(r))
            "POST identification/get/result" -> session(r).poll()
            "POST identification/get/redirect-url" -> session(r).let {
                mapOf("redirectUrl" to it.offer.redirectUrl, "status" to it.autoStatus())
            }
            "POST identification/cancel" -> empty(session(r).apply { cancelled = true })
            "POST facial-authentication/cancel" -> empty(known(r)?.apply { cancelled = true })
            "POST identification/error", "POST facial-authentication/error" -> empty(known(r)?.apply {
                errorReports += mapOf("logs" to r.body["logs"])
            })

            else -> when {
                r.method == "GET" && segments.size == 3 && r.path.startsWith("stub/sessions/") ->
                    (server.session(segments[2]) ?: throw HttpError(404, "no session ${segments[2]}")).snapshot()
                r.path.startsWith("identification/identifications/") && segments.size == 3 -> questionnaire(r, segments[2])
                r.method == "POST" && segments.size == 4 && segments[0] == "smartengines" && segments[1] == "template-mobile" -> {
                    session(r)
                    if (!segments[2].matches(Regex("[A-Z]{3}"))) bad("${segments[2]} is not an ISO alpha-3 code")
                    mapOf("exists" to false, "url" to null) // the stand-in holds no recognition templates
                }
                else -> throw HttpError(404, "no endpoint ${r.method} ${r.path}")
            }
        }
    }

    private fun empty(@Suppress("UNUSED_PARAMETER") done: Any?) = emptyMap<String, Any?>()

    /** The Authorization header where one is sent, else the body's authToken or token, else the query's. */
    private fun tokenOf(r: Request): String? =
        r.bearer ?: r.string("authToken") ?: r.string("token") ?: r.query["authToken"]

    /** The caller's session, with the call recorded; an unknown token is refused. */
    private fun session(r: Request): Session = known(r) ?: throw HttpError(401, "unknown token")

    private fun known(r: Request): Session? =
        server.session(tokenOf(r))?.also { it.calls += "${r.method} ${r.path}" }

    /** A session still open for work: a cancelled one refuses. */
    private fun active(r: Request): Session =
        session(r).also { if (it.cancelled) throw HttpError(409, "the identification was cancelled") }

    private fun faceAuthSession(r: Request): Session =
        session(r).also { if (it.offer.faceAuth == null) throw HttpError(409, "not a face-authentication token") }

    private fun step(session: Session, r: Request): String {
        val step = r.required("step")
        val custom = (session.chosenType()?.get("additionalSteps") as? Map<*, *>)?.keys.orEmpty()
        if (step !in STEPS && step !in custom) bad("unknown step $step")
        return step
    }

    private fun uploadPhoto(session: Session, r: Request): Map<String, Any?> {
        val step = step(session, r)
        val image = Files.image(Files.base64(r.string("image")))
        r.string("videoZip")?.let { session.videoZips[step] = Files.zipEntries(Files.base64(it)) }
        // A document side's photo must show a document.
        val blank = image != null && step in DOCUMENT_SIDES && !Files.showsDocument(image)
        return store(session, step, Upload("image", image != null && !blank, when {
            image == null -> "unreadable image"
            blank -> "no document in the ${image.width}x${image.height} image"
            else -> "${image.width}x${image.height}"
        }))
    }

    private fun uploadPdf(session: Session, r: Request): Map<String, Any?> {
        val step = step(session, r)
        val pages = Files.pdfPages(Files.base64(r.string("pdfFile")))
        return store(session, step, Upload("pdf", pages != null, pages?.let { "PDF, $it pages" } ?: "unreadable PDF"))
    }

    /** Keeps the step's latest upload and answers a PhotoUploadResultModel. */
    private fun store(session: Session, step: String, upload: Upload): Map<String, Any?> {
        session.uploads[step] = upload
        session.uploadCounts[step] = (session.uploadCounts[step] ?: 0) + 1
        return linkedMapOf(
            "success" to upload.valid,
            "canContinue" to upload.valid,
            "canRetry" to (upload.valid || session.attemptsLeft > 0),
            "errorMessage" to if (upload.valid) null else Session.texts("The $step upload is not a readable ${upload.kind}: ${upload.detail}."),
            "requestValid" to true,
            "errorIdentifier" to when {
                upload.valid -> null
                step == "FACE" -> "FACE_NOT_FOUND"
                else -> "DOCUMENT_NOT_FOUND"
            },
        )
    }

    /** DocumentDataAfterAnalyzationDTO: a new processing id for each readable FRONT or BACK. */
    private fun documentData(session: Session): Map<String, Any?> {
        fun processingId(step: String) =
            if (session.uploads[step]?.valid == true) "${session.scanRef}-$step-${session.uploadCounts[step]}" else ""
        val type = session.chosenType()
        return linkedMapOf(
            "documentType" to session.documentType,
            "nfcSupported" to (type?.get("nfcSupported") == true),
            "identificationSteps" to if (type == null) emptyList() else session.analysedSteps(),
            "additionalSteps" to type?.get("additionalSteps"),
            "processingId" to if (session.processing == "NOT_STARTED") "" else session.scanRef,
            "frontProcessingId" to processingId("FRONT"),
            "backProcessingId" to processingId("BACK"),
        )
    }

    private fun startProcess(session: Session): Map<String, Any?> {
        if (session.country == null) throw HttpError(409, "no country is set")
        if (session.documentType == null) throw HttpError(409, "no document type is set")
        if (session.offer.privacyPolicy != null && session.privacyPolicyAccepted != true) {
            throw HttpError(409, "the privacy policy is not accepted")
        }
        session.processing = "PROCESSING"
        session.analysing = false
        session.decision = null
        session.finishedPolls = 0
        return mapOf("skipWaitingForResults" to session.offer.skipWaitingForResults)
    }

    private fun questionnaire(r: Request, scanRef: String): Any? {
        val session = session(r)
        if (scanRef != session.scanRef) throw HttpError(404, "no identification $scanRef")
        if (r.method == "GET") return mapOf("questionnaire" to session.offer.questionnaire)
        if (r.method != "PUT") throw HttpError(405, "${r.method} is not allowed")
        val questionnaire = session.offer.questionnaire ?: throw HttpError(409, "no questionnaire is offered")
        val answers = r.body.obj("questionnaireAnswers")?.obj("sections") ?: bad("questionnaireAnswers.sections is missing")
        Questionnaire(questionnaire, answers).check()
        session.questionnaireAnswers = answers
        return emptyMap<String, Any?>()
    }

    private fun providerLogin(session: Session, r: Request) {
        val provider = session.offer.providers.firstOrNull { it["providerId"] == r.string("providerId") }
            ?: bad("unknown provider ${r.string("providerId")}")
        val username = r.required("username")
        val password = r.required("password")
        session.provider = provider
        session.mfaStep = 0
        session.mfaRequestId = UUID.randomUUID().toString()
        // The login is accepted and checked with the provider: refused credentials show in the MFA
        // poll (no success) and, for a provider without MFA, in the result's URJANET retake.
        session.providerLogin = when {
            provider["username"]?.equals(username) == false || provider["password"]?.equals(password) == false -> ProviderLogin.FAILED
            provider.objects("mfa").isNullOrEmpty() -> ProviderLogin.LOGGED_IN
            else -> ProviderLogin.MFA
        }
    }

    /** UrjanetMFAResponse: the open challenge, or a settled login under a new request id. */
    private fun mfaState(session: Session): Map<String, Any?> {
        val step = session.provider?.objects("mfa")?.getOrNull(session.mfaStep)
        return when (session.providerLogin) {
            ProviderLogin.NONE -> throw HttpError(409, "no provider login")
            ProviderLogin.MFA -> linkedMapOf(
                "success" to true,
                "challenge" to step?.get("challenge"),
                "requestId" to session.mfaRequestId,
                "metaData" to (step?.get("metaData") ?: emptyMap<String, Any?>()),
            )
            else -> linkedMapOf(
                "success" to (session.providerLogin == ProviderLogin.LOGGED_IN),
                "challenge" to null,
                "requestId" to session.mfaRequestId,
                "metaData" to emptyMap<String, Any?>(),
            )
        }
    }

    private fun submitMfa(session: Session, r: Request) {
        if (session.providerLogin != ProviderLogin.MFA) throw HttpError(409, "no MFA challenge is open")
        if (r.string("requestId") != session.mfaRequestId) throw HttpError(409, "stale requestId")
        val steps = session.provider!!.objects("mfa")!!
        val step = steps[session.mfaStep]
        if (r.string("challenge") != step["challenge"]) bad("the open challenge is ${step["challenge"]}")
        session.mfaRequestId = UUID.randomUUID().toString()
        if (step["answer"] != null && step["answer"] != r.string("value")) {
            session.providerLogin = ProviderLogin.FAILED
        } else if (++session.mfaStep == steps.size) {
            session.providerLogin = ProviderLogin.LOGGED_IN
        }
    }

    private fun nfcKeyValues(session: Session): Map<String, Any?> {
        val front = session.uploads["FRONT"]
        val status = when {
            front == null -> "PROCESSING"
            !front.valid || session.offer.holder == null -> "CAN_NOT_ANALYSE"
            else -> "FINISHED"
        }
        return mapOf("status" to status, "keyValues" to if (status == "FINISHED") session.offer.holder else null)
    }

    private fun nfcData(session: Session, r: Request) {
        val groups = listOf("DG1", "DG2", "DG11", "DG12", "DG14", "DG15", "COM", "SOD")
            .mapNotNull { key -> r.string(key)?.let { key to (Files.base64(it) ?: bad("$key is not base64")) } }
            .toMap()
        val dg1 = groups["DG1"] ?: bad("DG1 is missing")
        if ("SOD" !in groups) bad("SOD is missing")
        session.nfcData = groups.mapValues { it.value.size }
        // DG1 holds the chip's MRZ: the holder's number and dates each stand there with their check digit.
        session.nfcMatches = session.offer.holder?.let { holder ->
            val mrz = String(dg1, Charsets.ISO_8859_1)
            listOf("DOCUMENT_NUMBER", "DATE_OF_BIRTH", "EXPIRY_DATE").all { key ->
                val field = (holder[key] as? String)?.padEnd(if (key == "DOCUMENT_NUMBER") 9 else 6, '<')
                field != null && mrz.contains(field + checkDigit(field))
            }
        }
        session.nfcFailure = null
    }

    /** An MRZ field's check digit (ICAO 9303): digits count as such, letters A..Z as 10..35, '<' as 0, weighted 7, 3, 1. */
    private fun checkDigit(field: String) =
        field.mapIndexed { i, c -> (if (c.isDigit()) c - '0' else if (c in 'A'..'Z') c - 'A' + 10 else 0) * intArrayOf(7, 3, 1)[i % 3] }.sum() % 10

    /** The face of a liveness scan: its first audit-trail image, once a liveness session was opened. */
    private fun auditFace(session: Session, r: Request): BufferedImage? {
        if (session.livenessTokens.isEmpty()) throw HttpError(409, "no liveness session was opened")
        r.required("sessionToken")
        Files.base64(r.string("faceScan")) ?: bad("faceScan is missing")
        val first = (r.body["auditTrail"] as? List<*>)?.firstOrNull() as? String
        return Files.image(Files.base64(first))
    }

    private fun person(session: Session) = session.offer.person ?: session.token

    /** LivenessEnrollmentResponseModel: a readable face enrolls the session's person. */
    private fun enroll(session: Session, r: Request): Map<String, Any?> {
        val face = auditFace(session, r)
        if (face != null) {
            faces[person(session)] = face
            session.livenessDone = true
        } else if (session.offer.faceAuth != null) {
            session.faceAuthFailures++
        }
        return linkedMapOf(
            "success" to (face != null),
            "wasProcessed" to (face != null),
            "scanResultBlob" to face?.let { Files.digest(Files.base64(r.string("faceScan"))!!) },
            "canContinue" to (face != null),
            "canRetry" to (face == null && session.attemptsLeft > 0),
            "errorIdentifier" to if (face == null) "FACE_NOT_FOUND" else null,
            "errorMessage" to if (face == null) Session.texts("No face could be read from the liveness scan.") else null,
        )
    }

    /** IdCheckResponseBody: the ID scan after liveness; its front and back images count as those uploads. */
    private fun verifyId(session: Session, r: Request): Map<String, Any?> {
        if (!session.livenessDone) throw HttpError(409, "liveness is not done")
        val idScan = Files.base64(r.string("idScan")) ?: bad("idScan is missing")
        val sides = mapOf("FRONT" to "idScanFrontImage", "BACK" to "idScanBackImage")
            .filterValues { r.string(it) != null }
            .mapValues { Files.image(Files.base64(r.string(it.value))) }
        sides.forEach { (step, image) ->
            session.uploads[step] = Upload("idscan", image != null, image?.let { "${it.width}x${it.height}" } ?: "unreadable image")
        }
        val readable = sides.values.count { it != null }
        session.idScan = "${idScan.size} bytes, $readable readable sides"
        return linkedMapOf(
            "digitalSpoofStatus" to if (sides["FRONT"] != null) "PHYSICAL_DOCUMENT" else "UNDETERMINED",
            "fullIDStatus" to if (readable == 2) "COMPLETE" else if (readable == 1) "PARTIAL" else "INCOMPLETE",
            "success" to (readable > 0 && readable == sides.size),
            "wasProcessed" to true,
            "scanResultBlob" to Files.digest(idScan),
        )
    }

    /** FaceAuthenticationTokenTypeResponse from the token's face-authentication offer. */
    private fun tokenInfo(session: Session): Map<String, Any?> {
        if (session.deviceInfo == null) throw HttpError(409, "device info was not sent")
        val faceAuth = session.offer.faceAuth!!
        return linkedMapOf(
            "type" to (faceAuth["type"] ?: if (person(session) in faces) "AUTHENTICATION" else "ENROLLMENT"),
            "method" to (faceAuth["method"] ?: "ACTIVE_LIVENESS"),
            "detectionTypes" to (faceAuth["detectionTypes"] ?: emptyList<String>()),
            "isSdkFullCustomization" to true,
            "isSdkWhiteLabeled" to true,
            "environment" to (session.partnerInfo()["environment"]),
            "logSentry" to false,
            "autoCapture" to (faceAuth["autoCapture"] == true),
        )
    }

    /** LivenessAuthenticationResponse: the scanned face against the person's enrolled one. */
    private fun authenticate(session: Session, r: Request): Map<String, Any?> {
        val face = auditFace(session, r)
        val enrolled = faces[person(session)]
        val match = face != null && enrolled != null && Files.similar(face, enrolled)
        if (!match) session.faceAuthFailures++
        return linkedMapOf(
            "matchLevel" to match,
            "success" to (face != null),
            "attemptsLeft" to session.attemptsLeft,
            "canRetry" to (!match && session.attemptsLeft > 0),
        )
    }

    /** FaceMatchingAuthenticationResponse: an enrollment keeps the photo (sent, or in the capture bundle), an authentication compares with it. */
    private fun faceMatching(session: Session, r: Request): Map<String, Any?> {
        val photo = Files.image(Files.base64(r.string("photo")) ?: Files.base64(r.string("bundle"))?.let(Bundles::photo))
        val person = person(session)
        val enrolling = session.offer.faceAuth?.get("type") == "ENROLLMENT"
        if (enrolling && photo != null) faces[person] = photo
        val enrolled = faces[person]
        val match = photo != null && enrolled != null && Files.similar(photo, enrolled)
        if (!match) session.faceAuthFailures++
        return linkedMapOf(
            "success" to match,
            "livenessSuccess" to (photo != null && !r.string("bundle").isNullOrEmpty()),
            "attemptsLeft" to session.attemptsLeft,
            "canRetry" to (!match && session.attemptsLeft > 0),
            "faceMatchingStatus" to when {
                photo == null -> "NO_FACE"
                enrolled == null -> "NOT_ENROLLED"
                match -> "MATCH"
                else -> "NO_MATCH"
            },
        )
    }

    companion object {
        private val DOCUMENT_SIDES = setOf("FRONT", "BACK", "PASSPORT_COVER")
        private val STEPS = setOf(
            "FRONT", "BACK", "FACE", "LIVENESS", "PASSPORT_COVER", "UTILITY_BILL", "SECOND_UTILITY_BILL", "NFC", "URJANET",
        )
    }
}
