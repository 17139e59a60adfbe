/*
 * Signals that the command-line file at the given path is missing (code 1).
 */
package net.talriria.android.idlive.face.iad.camera.controller.helpers

class CmdLineFileDoesntExistException(cmdLineFilePath: String) :
    SandboxCheckException("$cmdLineFilePath doesn't exist") {
    override val code = 1
}
