package network

// The names under which GallazaDependencies builds SdkVersionReporter and SdkVersionReporterImpl.
typealias TokenRepository = app.verification.SdkVersionReporter
typealias TokenRepositoryImpl = app.verification.SdkVersionReporterImpl
