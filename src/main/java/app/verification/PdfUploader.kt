/*
 * Contract for uploading a PDF for a step without returning a result to the caller.
 */
package app.verification

import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.PdfUploadModel

interface PdfUploader {
    fun uploadPdf(pdfUploadModel: PdfUploadModel, skipAnalysis: SkipAnalysisEnum)
}
