package backaction

/**
 * Decides where back leads from the document confirmation screen.
 */
class HandleBackActionFromConfirmationViewUseCase
