// Part of the stand-in for the verification backend (see BackendServer): it opens the face
// library's capture bundle as the backend does (IadEncryptor: an AES-256-CBC body, whose key is
// RSA-OAEP encrypted, in an IDSecComm TransferMessage; inside, a VirtualCameraDetection
// CameraCheck with the photo). The key pair was made for this project: its public half ships in
// src/main/assets, its private half is the one below.
package backend

import net.talriria.idface.dto.pb.VirtualCameraDetection
import net.talriria.idseccomm.pb.IDSecComm
import java.security.KeyFactory
import java.security.spec.MGF1ParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec

internal object Bundles {
    private val privateKey = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode("""
        MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQCz5IovbbTMxVq/n0EqnrOuVcqet+zQNJH+KXzDmcY9739g
        ere86iFFMJeGNGxi/Xu9fg9b7jQRIyQUBhX0e+R6Au/7g85bw9t36Yv0ASXGJIrldTY0/13d5QTbrRUJYzL49Ls2HKJ2YTkr
        ryvBI6uOkjxCJky8VHurCizEs5+sxz73FQpL6/6z3xJCKE+lVxbfM1NjlCbuGgQ22L7MDuLVgshVnSFz9+mf/r8w0zXMdUqy
        ao+cLgNyB0AGNcKMmD77y79BBAXlN8O1OXvBYEfHchpC3cLSR5lEZK5Ss6NeTz5qdel3+25IaCF/NaJAdJzCfKSUNp+4iVFP
        6MGGKDQfAgMBAAECggEAD4MqSgNjJIfy1rSm6+6aKUhgm+XZrUKQlvgrjWUZ69wBLJKofB6RwTj6zVSBRtqmQaWN3Cw4SoSw
        kcF3Qd6FHzhYSroHoMYiNhQ/lfTwtZtlFtBQB6tAWZLBeSf9uRItd7uy1mxgXhDthc9/Lb0jsrxNfJl3jdiYfsahLFJzocm6
        Upj+KGwpbRpB7xvHGU/0g9aZMvhxCDs5nuDwlfvyhfSSw6AMKhyB0u16W4JrPJRuV6UbcPPINK/cSsP8r8b/WkMgZY2ixUbD
        uUxzo7ph6UmDDmCBlS9/vnd8TXVZME9d/LSF7KTpSLOOuOVCnAABMuK1Bz3PtinnSQjFtRqQwQKBgQDZmXd+oP/krqjMIzf7
        1gfAcGLmIBFDDVJYITZlau5f64e/RKgLiTVgWaySxkl8lA/CZjjzUu2t57G1IThsVkLy04N1JBTDpYjCnRxO7HQGdwqaKbec
        VdzxSubR4Awb4UIBtGINke/YoKS6Q2Rx5P705Rnc5Y1nQlwF4RnODg4qzwKBgQDTo5aQxIRQM33j2cPdUYrO2NqlyUfR8HjU
        EFLrOw04oMIEQWu33nfyXScztbq7xa8tVW31w5/FpjxAZP33L34D9DooE+dNOu7kGZX11J6wdnOQiB8OKMaZ7vTuvHKAA7c3
        RacFq/6SaU2XaUxViTbJZ/mZesVLAVKlYmyO4XR1sQKBgBFQq/iQmSw6VcZAuzC3/E/s4YHMZXM/eSD4K5rwYl2RoXCv5utc
        FLpBCIF5c9mM8qAWgEukerNO744pQZMlXhhyilBk+Z4D6xkJZXpGSIlHKbnQvgKbtoQg4LMsr+n8B8OY9gB8b2h+h/0mZbTG
        cx9Lp74zKghgeHAjVGlYJvpzAoGAF8OzwXe/n73YcgBe5PgmDQn+q0UJwoItHyriFLXhyy0J/C5YaSIa9+UL5NuQJ0uQWxfP
        rBwWUbxT4as1dU8o6ErBSQTLITnv3z8cPqlsVEZIvb77NbzQaDKT4Eba2JMSPKuekJ16jXgzlT/mqWgp9b2uIlTN2JlCbX26
        0ORyDlECgYBR1owk3xIKBGMg382pQRK2yMfUZQa6v3MYoyFA7tuojyEumqX4y1lIDHmYlNoFTaxmXWNHszPNw2t9oVkU5kxs
        TZEk2fgxJI4QUC8mK9C0smQ2EQBpVXP65DiUYnnF4dCx06ykP/GUMO30nMZ5eNIo6F7D4qKV2TdzmQzGGSRPNA==
    """)))
    private val trailer = "idseccomm".toByteArray()

    /** The photo that a capture bundle carries, or null when the bundle can't be opened. */
    fun photo(bundle: ByteArray): ByteArray? = runCatching {
        val message = IDSecComm.TransferMessage.parseFrom(bundle)
        val rsa = Cipher.getInstance("RSA/ECB/OAEPPadding")
        rsa.init(Cipher.DECRYPT_MODE, privateKey, OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT))
        val aes = Cipher.getInstance("AES/CBC/PKCS5PADDING")
        aes.init(Cipher.DECRYPT_MODE, SecretKeySpec(rsa.doFinal(message.key.toByteArray()), "AES"), IvParameterSpec("0123456789012345".toByteArray()))
        val plain = aes.doFinal(message.rawData.toByteArray())
        if (!plain.copyOfRange(plain.size - trailer.size, plain.size).contentEquals(trailer)) return null
        VirtualCameraDetection.CameraCheck.parseFrom(plain.copyOf(plain.size - trailer.size)).photo.toByteArray()
    }.getOrNull()
}
