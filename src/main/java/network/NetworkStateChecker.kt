package network

// The names under which GallazaDependencies builds BitmapEncoder and BitmapEncoderImpl.
typealias NetworkStateChecker = app.verification.BitmapEncoder
typealias NetworkStateCheckerImpl = app.verification.BitmapEncoderImpl
