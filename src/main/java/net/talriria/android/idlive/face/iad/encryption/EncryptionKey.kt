/*
 * Optional DER key override; assignment stores, then notifies EncryptionKeyPoster.
 */
package net.talriria.android.idlive.face.iad.encryption

object EncryptionKey {
  var derPublicKey: ByteArray? = null
    set(value) {
      field = value
      EncryptionKeyPoster.postDerPublicKey(value)
    }
}
