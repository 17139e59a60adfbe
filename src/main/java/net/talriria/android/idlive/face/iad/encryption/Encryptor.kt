/*
 * Contract for turning plain bytes into an encoded byte array.
 */
package net.talriria.android.idlive.face.iad.encryption

interface Encryptor {
  fun encode(data: ByteArray): ByteArray
}
