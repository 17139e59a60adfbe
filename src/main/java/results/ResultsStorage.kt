package results

// The name under which GallazaDependencies builds DocumentAngleDetector.
internal typealias ResultsStorage = document.angle.DocumentAngleDetector
