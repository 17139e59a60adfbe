/*
 * Lets a reader learn the byte count first and then open the bytes as an InputStream, which may
 * fail with IOException.
 */
package io.filesource

import java.io.IOException
import java.io.InputStream

/**
 * Something whose bytes can be read as a stream, with their count known beforehand.
 */
interface Source {
    @Throws(IOException::class)
    fun openStream(): InputStream

    fun size(): Long
}
