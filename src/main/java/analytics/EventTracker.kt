package analytics

// The name under which GallazaDependencies builds FaceAuthState.
internal typealias EventTracker = faceauth.FaceAuthState
