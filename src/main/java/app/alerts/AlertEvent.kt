/*
 * Carries no data: a receiver acts only on which of the two arrived.
 */
package app.alerts

/**
 * Shows or dismisses the blocking alert that stands while an ID check's result is processed.
 */
enum class AlertEvent {
    Show,
    Dismiss
}
