/*
 * Contract for submitting an MFASubmissionModel and running a callback on success.
 */
package mfa

import com.gallaza.gallazaSdk.providerselection.domain.models.MFASubmissionModel

interface MfaSubmissionService {
    fun submitMfa(
        mfaSubmissionModel: MFASubmissionModel,
        success: () -> Unit
    )
}
