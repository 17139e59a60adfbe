/*
 * Base for sandbox-check failures; code defaults to 0, and the command-line file subclasses
 * override it with 1, 2 and 3.
 */
package net.talriria.android.idlive.face.iad.camera.controller.helpers

open class SandboxCheckException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
    constructor() : super()

    open val code = 0
}
