/*
 * Delegates to the confirmation use case, so back from onboarding and back from confirmation
 * always agree.
 */
package backaction

import com.gallaza.gallazaSdk.features.confirmation.domain.models.BackNavigationFromConfirmationViewEnum

/**
 * Decides where back leads from the document onboarding screen: the same screens as from the
 * confirmation screen.
 */
class HandleBackActionFromOnBoardingViewUseCase(private val confirmationBackAction: HandleBackActionFromConfirmationViewUseCase) {
    fun execute(): BackNavigationFromConfirmationViewEnum = confirmationBackAction.execute()
}
