// Stand-in for FaceTec's session activity (com.facetec.sdk): the face-scan engine and its camera
// can't be had here, so a session makes no scan. It ends at once with the status that says why:
// the SDK never got past its licence check. The face-scan processor gets that result first (as it
// does for any session that ends), and the activity then finishes with it for the caller's
// onActivityResult.
package com.facetec.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.util.UUID

class FaceTecSessionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val processor = pendingProcessor
        pendingProcessor = null
        val result = FaceTecSessionResult(FaceTecSessionStatus.INITIALIZATION_NOT_COMPLETED, UUID.randomUUID().toString())
        if (processor == null) {
            finishWith(result)
            return
        }
        processor.processSessionWhileFaceTecSDKWaits(result, object : FaceTecFaceScanResultCallback {
            override fun succeed() = finishWith(result)
            override fun cancel() = finishWith(result)
            // No scan can be made here, so a retry ends the session the same way.
            override fun retry() = finishWith(result)
            override fun proceedToNextStep(scanResultBlob: String): Boolean {
                finishWith(result)
                return true
            }
        })
    }

    private fun finishWith(result: FaceTecSessionResult) {
        if (isFinishing) return
        setResult(
            RESULT_OK,
            Intent().putExtra(EXTRA_STATUS, result.status.name).putExtra(EXTRA_SESSION_ID, result.sessionId)
        )
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 1001
        private const val EXTRA_STATUS = "com.facetec.sdk.status"
        private const val EXTRA_SESSION_ID = "com.facetec.sdk.sessionId"

        @Volatile
        private var pendingProcessor: FaceTecFaceScanProcessor? = null

        @JvmStatic
        fun createAndLaunchSession(context: Context, processor: FaceTecFaceScanProcessor, sessionToken: String) {
            pendingProcessor = processor
            val intent = Intent(context, FaceTecSessionActivity::class.java)
            if (context is Activity) {
                context.startActivityForResult(intent, REQUEST_CODE)
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }

        /**
         * The ID scan follows a successful face scan, which the stand-in never makes, so the ID
         * processor is never called.
         */
        @JvmStatic
        fun createAndLaunchSession(
            context: Context,
            processor: FaceTecFaceScanProcessor,
            idScanProcessor: FaceTecIDScanProcessor,
            sessionToken: String
        ) = createAndLaunchSession(context, processor, sessionToken)

        @JvmStatic
        fun getSessionResultFromActivityResult(data: Intent): FaceTecSessionResult =
            FaceTecSessionResult(
                data.getStringExtra(EXTRA_STATUS)?.let { FaceTecSessionStatus.valueOf(it) }
                    ?: FaceTecSessionStatus.SESSION_UNSUCCESSFUL,
                data.getStringExtra(EXTRA_SESSION_ID) ?: ""
            )
    }
}
