package errorparsing

// The name under which the results view model takes the identification results' view.
typealias IdentificationErrorParser = app.identification.GarveLioView
