/*
 * A single check with no state: it reads this process's command line from /proc and compares the
 * process name with the app's package name. It throws when the file can't be trusted to belong to
 * this process, and otherwise returns whether the name points to another package.
 */
package net.talriria.android.idlive.face.iad.camera.controller.helpers

import android.content.Context
import android.os.Process
import android.system.Os
import java.io.File

/**
 * Checks whether the app runs inside a sandbox (an app that hosts other apps in its own process):
 * the process's command-line file must exist, be readable and belong to this app's user ID, and
 * it names the process, which must be this app's package (or one of its processes).
 */
object SandboxDetector {
    private const val CMD_LINE_FILE_PATH = "/proc/self/cmdline"

    /**
     * Throws a [SandboxCheckException] when the command-line file is missing, unreadable or owned
     * by another user ID; else returns whether the process is named after another package.
     * The checks don't read [frameTimestamp], the camera timestamp of the frame they go with.
     */
    fun isSandbox(context: Context, frameTimestamp: Long): Boolean {
        val cmdLineFile = File(CMD_LINE_FILE_PATH)
        if (!cmdLineFile.exists()) throw CmdLineFileDoesntExistException(CMD_LINE_FILE_PATH)
        if (!cmdLineFile.canRead()) throw CmdLineFileNoAccessPermissionsException(CMD_LINE_FILE_PATH)
        // Compares the Linux user ID that owns the file with this process's UID.
        if (Os.stat(CMD_LINE_FILE_PATH).st_uid != Process.myUid()) {
            throw CmdLineFileOwnerIdIsNotUserIdException(CMD_LINE_FILE_PATH)
        }
        // The file holds NUL-separated arguments; the bytes before the first NUL form the process
        // name, which has a colon suffix for a secondary process.
        val processName = cmdLineFile.readBytes().takeWhile { it != 0.toByte() }.toByteArray().decodeToString()
        // A name equal to the package, or the package followed by ":" and a suffix, is not a
        // sandbox; any other name is.
        return processName != context.packageName && !processName.startsWith(context.packageName + ":")
    }
}
