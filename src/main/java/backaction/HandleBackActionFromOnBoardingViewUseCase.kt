package backaction

/**
 * Decides where back leads from the document onboarding screen.
 */
class HandleBackActionFromOnBoardingViewUseCase
