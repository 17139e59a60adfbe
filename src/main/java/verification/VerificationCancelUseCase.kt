package verification

// The names under which GallazaDependencies builds MfaSubmissionService and MfaSubmissionServiceImpl.
typealias VerificationCancelUseCase = mfa.MfaSubmissionService
typealias VerificationCancelUseCaseImpl = mfa.MfaSubmissionServiceImpl
