/*
 * Lazy is a no-argument function type, so calling it returns the T value; T is covariant.
 */
package storage

interface Lazy<out T> : () -> T
