package identification

// The name under which GallazaDependencies builds StartProcessingRepository.
typealias SessionStatusRepository = app.identification.StartProcessingRepository
