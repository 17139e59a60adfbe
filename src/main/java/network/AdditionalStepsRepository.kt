package network

// The names under which GallazaDependencies builds PdfUploader and PdfUploaderImpl.
typealias AdditionalStepsRepository = app.verification.PdfUploader
typealias AdditionalStepsRepositoryImpl = app.verification.PdfUploaderImpl
