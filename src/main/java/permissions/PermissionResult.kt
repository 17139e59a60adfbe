/*
 * Lists the five outcomes a camera permission check reports to its caller.
 */
package permissions

/**
 * What a camera permission check found: granted, worth asking for (again), or refused.
 */
enum class PermissionResult {
    Granted,
    Request,
    Denied,
    Blocked,
    Unavailable
}
