package app.state

import kotlinx.coroutines.flow.StateFlow

/**
 * A value a composable reads now and follows as it changes.
 */
typealias ObservableValue<T> = StateFlow<T>
