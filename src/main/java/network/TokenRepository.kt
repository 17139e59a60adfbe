package network

// The name under which GallazaDependencies builds SdkVersionReporter.
typealias TokenRepository = app.verification.SdkVersionReporter
