package identificationsteps

/**
 * Builds the state of the identification steps for the screens that list them.
 */
class GetIdentificationStepsStateUIUseCase
