package session

// The names under which GallazaDependencies builds LivenessEnrollmentService and
// LivenessEnrollmentServiceImpl.
typealias SessionStarter = app.liveness2.LivenessEnrollmentService
typealias SessionStarterImpl = app.liveness2.LivenessEnrollmentServiceImpl
