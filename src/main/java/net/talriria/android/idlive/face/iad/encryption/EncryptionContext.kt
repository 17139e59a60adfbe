/*
 * Gathers the cipher names, sizes, padding parameters, random source and RSA public key that
 * IadEncryptor reads. All are fixed in init: the key comes from EncryptionKey.derPublicKey if set,
 * else from the bundled asset, so a later key change needs a new instance.
 */
package net.talriria.android.idlive.face.iad.encryption

import android.content.Context

import java.security.KeyFactory
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec

import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

internal class EncryptionContext(context: Context) {
  val defaultKey: ByteArray
  val random: SecureRandom
  val integrityCheckTrailer = "idseccomm".toByteArray()
  /**
   * Sixteen bytes, the AES block size that CBC needs for its IV.
   */
  val AESIV = "0123456789012345".toByteArray()
  val RSAPaddingParams: OAEPParameterSpec
  val AESCipherType = "AES/CBC/PKCS5PADDING"
  val AESKeyBits = 256
  val RSACipherType = "RSA/ECB/OAEPPadding"
  val publicKey: PublicKey

  init {
    defaultKey = context.assets.open("30B3C428-8A13-44BA-9D09-036CC8DD3E37.der").readBytes()
    random = SecureRandom.getInstanceStrong()
    RSAPaddingParams = OAEPParameterSpec(
      "SHA-1",
      "MGF1",
      MGF1ParameterSpec.SHA1,
      PSource.PSpecified.DEFAULT
    )
    publicKey = KeyFactory.getInstance("RSA").generatePublic(
      X509EncodedKeySpec(EncryptionKey.derPublicKey ?: defaultKey)
    )
  }
}
