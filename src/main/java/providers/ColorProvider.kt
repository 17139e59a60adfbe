package providers

// The names under which GallazaDependencies builds AuthResultHolder and AuthResultHolderImpl.
typealias ColorProvider = garvelio.AuthResultHolder
typealias ColorProviderImpl = garvelio.AuthResultHolderImpl
