package recording

// The names under which GallazaDependencies builds CountryIsoRequester and SmartEnginesBundleLoader.
typealias VideoRecordingUseCase = app.flow.CountryIsoRequester
internal typealias VideoRecordingUseCaseImpl = app.flow.SmartEnginesBundleLoader
