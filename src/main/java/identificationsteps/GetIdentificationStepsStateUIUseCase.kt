package identificationsteps

/**
 * GallazaDependencies hands it to the main view model; nothing calls a member of it yet.
 */
class GetIdentificationStepsStateUIUseCase
