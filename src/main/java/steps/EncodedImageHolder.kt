package steps

// The name under which GallazaDependencies builds ErrorStoreAccessor.
typealias EncodedImageHolder = app.identify.flow.ErrorStoreAccessor
