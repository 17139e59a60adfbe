/*
 * Encrypts each payload under a fresh AES key: encode draws 32 random bytes, AES-CBC encrypts the
 * payload plus trailer, RSA-OAEP encrypts the key, and both go into a serialized
 * IDSecComm.TransferMessage.
 */
package net.talriria.android.idlive.face.iad.encryption

import android.content.Context

import com.google.protobuf.kotlin.toByteString

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import net.talriria.idseccomm.pb.IDSecComm

class IadEncryptor(context: Context) : Encryptor {
  private var encryptionContext = EncryptionContext(context)
  private val cipherRSA =
    Cipher.getInstance(encryptionContext.RSACipherType)
  private val cipherAES =
    Cipher.getInstance(encryptionContext.AESCipherType)

  override fun encode(data: ByteArray): ByteArray {
    require(data.isNotEmpty()) { "Input data must not be empty." }

    val keyBytes = ByteArray(encryptionContext.AESKeyBits shr 3)
    encryptionContext.random.nextBytes(keyBytes)

    val skeySpec = IvParameterSpec(encryptionContext.AESIV)
    val aesKeySpec = SecretKeySpec(keyBytes, "AES")

    cipherAES.init(Cipher.ENCRYPT_MODE, aesKeySpec, skeySpec)

    val encryptedKey = cipherRSA.doFinal(keyBytes)
    val message = IDSecComm.TransferMessage.newBuilder()
    message.key = encryptedKey.toByteString()
    // Seven payload bytes plus the 9-byte trailer make 16, so PKCS5 adds a full block and rawData
    // is 32 bytes.
    message.rawData = cipherAES.doFinal(data + encryptionContext.integrityCheckTrailer)
      .toByteString()
    return message.build().toByteArray()
  }

  companion object {
    private val TAG = IadEncryptor::class.simpleName
  }

  init {
    cipherRSA.init(
      Cipher.ENCRYPT_MODE,
      encryptionContext.publicKey,
      encryptionContext.RSAPaddingParams
    )

    // Setting this replays the current key immediately, so the context is also rebuilt once here;
    // the poster keeps one listener, so the newest encryptor replaces earlier ones.
    EncryptionKeyPoster.onPostEncryptionKey = {
      encryptionContext = EncryptionContext(context)
      cipherRSA.init(
        Cipher.ENCRYPT_MODE,
        encryptionContext.publicKey,
        encryptionContext.RSAPaddingParams
      )
    }
  }
}
