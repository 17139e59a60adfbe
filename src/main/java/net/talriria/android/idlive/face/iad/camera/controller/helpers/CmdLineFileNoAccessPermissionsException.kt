/*
 * Signals that the command-line file at the given path cannot be accessed (code 2).
 */
package net.talriria.android.idlive.face.iad.camera.controller.helpers

class CmdLineFileNoAccessPermissionsException(cmdLineFilePath: String) :
    SandboxCheckException("We don't have access permissions to $cmdLineFilePath") {
    override val code = 2
}
