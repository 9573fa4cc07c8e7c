package com.cyvitia.solitaire.util

import android.util.Base64

import java.nio.charset.Charset
import java.security.MessageDigest

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object StringEncryptorUtil {
    /**
     * SHA-256 of the UTF-8 passphrase gives 32 bytes, so the key is AES-256.
     */
    private fun deriveKey(key: String): SecretKey {
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(key.toByteArray(Charset.forName("UTF-8")))
        return SecretKeySpec(digest.digest(), "AES")
    }

    /**
     * Decrypt an AES-encrypted Base64 string.
     * @param encoded - Base64-encoded ciphertext (with prepended IV)
     * @param key     - Passphrase to derive the AES key
     * @return the decrypted string, or `null` on failure
     */
    fun decrypt(encoded: String, key: String): String? {
        return try {
            val raw = Base64.decode(encoded, Base64.NO_WRAP)

            // Expected layout is a 16-byte IV followed by the ciphertext; input under 16 bytes
            // throws in copyOfRange and ends as null.
            val ivLength = 16
            val iv = raw.copyOfRange(0, ivLength)
            val ciphertext = raw.copyOfRange(ivLength, raw.size)

            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    deriveKey(key),
                    IvParameterSpec(iv)
            )

            val plainBytes = cipher.doFinal(ciphertext)
            String(plainBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            // Bad Base64, a wrong key or bad padding all come back as null rather than as an
            // exception.
            null
        }
    }
}
