package providers

// The names under which GallazaDependencies builds GarveLioViewModel and GarveLioViewModelImpl.
typealias TextProvider = garvelio.GarveLioViewModel
typealias TextProviderImpl = garvelio.GarveLioViewModelImpl
