/*
 * Holds one listener for key changes; registering it replays the current key at once.
 */
package net.talriria.android.idlive.face.iad.encryption

object EncryptionKeyPoster {
  var onPostEncryptionKey: ((ByteArray?) -> Unit)? = null
    set(value) {
      value?.invoke(EncryptionKey.derPublicKey)
      field = value
    }

  fun postDerPublicKey(key: ByteArray?) {
    onPostEncryptionKey?.invoke(key)
  }

}
