package verification

// The names under which GallazaDependencies builds ProviderListService and ProviderListRepository.
typealias VerificationStatusRepository = mfa.ProviderListService
typealias VerificationStatusRepositoryImpl = mfa.ProviderListRepository
