/*
 * Declares the two ways to start a provider login from an activity that may be null; the second
 * also takes a flag that controls step-status updates.
 */
package mfa

import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.providerselection.domain.models.ProviderCredentials

interface ProviderLoginHandler {
    fun startLogin(providerCredentials: ProviderCredentials, activity: GallazaMainActivity?)

    fun startLoginAndCheckResults(
        context: GallazaMainActivity?,
        providerCredentials: ProviderCredentials,
        shouldCheckGarveLio: Boolean,
    )
}
