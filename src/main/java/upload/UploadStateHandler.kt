package upload

// The name under which GallazaDependencies builds SessionController.
typealias UploadStateHandler = identification.flow2.SessionController
