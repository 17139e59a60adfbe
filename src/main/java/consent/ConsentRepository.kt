package consent

// The names under which GallazaDependencies builds GetPartnerInfoUseCase and GetPartnerInfoUseCase.
typealias ConsentRepository = app.verification.GetPartnerInfoUseCase
typealias ConsentRepositoryImpl = app.verification.GetPartnerInfoUseCase
