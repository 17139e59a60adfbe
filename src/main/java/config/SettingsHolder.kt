package config

// The name under which GallazaDependencies builds SettingsAuthTokenProvider.
internal typealias SettingsHolder = auth.token.SettingsAuthTokenProvider
