package verification

// The names under which GallazaDependencies builds ProviderLoginHandler and UrjanetProviderLogin
// (same nine arguments: the flow's error handling, flow controller, session config, routing and
// upload state under the DI's names).
typealias VerificationUseCase = mfa.ProviderLoginHandler
typealias VerificationUseCaseImpl = mfa.UrjanetProviderLogin
