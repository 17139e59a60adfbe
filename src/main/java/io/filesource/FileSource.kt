/*
 * Wraps a File as a Source. Each openStream call opens a new FileInputStream, and size is the
 * file's length. Equality and hashing follow the wrapped File, so two wrappers of the same path
 * compare equal.
 */
package io.filesource

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class FileSource private constructor(val file: File) : Source {
    companion object {
        @JvmStatic
        fun fromFile(file: File): FileSource = FileSource(file)

        @JvmStatic
        fun fromNullableFile(file: File?): FileSource? =
            file?.let {
                FileSource(it)
            }
    }

    @Throws(IOException::class)
    override fun openStream(): InputStream = FileInputStream(file)

    override fun equals(other: Any?): Boolean {
        if (other != null && other is FileSource) {
            return file == other.file
        }

        return false
    }

    override fun hashCode(): Int = file.hashCode()

    /**
     * File.length() returns 0 for a file that does not exist.
     */
    override fun size(): Long = file.length()
}
