package encoding

// The names under which GallazaDependencies builds ErrorStore and ErrorStore.
typealias ImageEncoder = errorstore.ErrorStore
typealias ImageEncoderImpl = errorstore.ErrorStore
