/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key made from a password and
 * carrying the cipher text as Base64. enCrypt turns the message into UTF-8 bytes, derives the key,
 * runs the private encrypt helper and Base64-encodes the result without line breaks. deCrypt runs
 * the same steps in reverse. Both use the same ivBytes array, so text only comes back when the
 * same password is given.
 */
package queq.hospital.boardroom

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AESCrypt {
    private val ivBytes = byteArrayOf(0x07, 0x02, 0x05, 0x00, 0x08, 0x09, 0x01, 0x09, 0x08, 0x00, 0x03, 0x06, 0x01, 0x02, 0x02, 0x01)
    private val charSet = "UTF-8"
    private val aesMode = "AES/CBC/PKCS7Padding"
    private val hashAlgorithm = "SHA-256"

    /**
     * The key is the SHA-256 digest of the password's UTF-8 bytes, so it is always 32 bytes
     * (AES-256) whatever the password length, and an empty password still yields a key.
     */
    private fun generateKey(password: String): SecretKeySpec {
        val digest = MessageDigest.getInstance(hashAlgorithm)
        val bytes = password.toByteArray(Charset.forName(charSet))
        digest.update(bytes, 0, bytes.size)
        val key = digest.digest()
        return SecretKeySpec(key, "AES")
    }

    @Throws(GeneralSecurityException::class)
    fun enCrypt(password: String, message: String): String {
        try {
            val key = generateKey(password)
            val cipherText = encrypt(key, ivBytes, message.toByteArray(Charset.forName(charSet)))
            return Base64.encodeToString(cipherText, Base64.NO_WRAP)
        } catch (e: UnsupportedEncodingException) {
            throw GeneralSecurityException(e)
        }
    }

    @Throws(GeneralSecurityException::class)
    private fun encrypt(key: SecretKeySpec, iv: ByteArray, message: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(aesMode)
        val ivSpec = IvParameterSpec(iv)
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec)
        return cipher.doFinal(message)
    }

    @Throws(GeneralSecurityException::class)
    fun deCrypt(password: String, base64EncodedCipherText: String): String {
        try {
            val key = generateKey(password)
            // NO_WRAP matches the flag enCrypt uses, so text written by enCrypt decodes as one
            // unbroken string.
            val decodedCipherText = Base64.decode(base64EncodedCipherText, Base64.NO_WRAP)
            val decryptedBytes = decrypt(key, ivBytes, decodedCipherText)
            return String(decryptedBytes, Charset.forName(charSet))
        } catch (e: UnsupportedEncodingException) {
            throw GeneralSecurityException(e)
        }
    }

    @Throws(GeneralSecurityException::class)
    private fun decrypt(key: SecretKeySpec, iv: ByteArray, decodedCipherText: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(aesMode)
        val ivSpec = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec)
        // A wrong password or altered text usually makes doFinal throw a padding error, itself a
        // GeneralSecurityException, instead of returning bytes.
        return cipher.doFinal(decodedCipherText)
    }
}
