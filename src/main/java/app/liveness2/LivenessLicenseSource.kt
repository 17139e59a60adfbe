/*
 * Defines a license source: one call starts the fetch, another exposes the license stream.
 */
package app.liveness2

import app.liveness.models.LivelinessLicense
import io.reactivex.rxjava3.subjects.BehaviorSubject

interface LivenessLicenseSource {
    fun fetchLicense()
    fun getLicenseStream(): BehaviorSubject<LivelinessLicense>
}
