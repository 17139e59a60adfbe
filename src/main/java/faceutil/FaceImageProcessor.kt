package faceutil

// The name under which GallazaDependencies builds DocumentAnalyzationStore.
typealias FaceImageProcessor = app.analysis.store.DocumentAnalyzationStore
