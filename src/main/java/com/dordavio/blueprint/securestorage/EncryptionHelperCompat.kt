/*
 * create reads a stored AES key from private shared preferences or generates a 256-bit one and
 * writes it back. Because the constructor is private, create is the only way to get an instance.
 * encrypt and decrypt share that key and the 12-byte IV length: encrypt puts a random IV in front
 * of the cipher output, and decrypt takes the first 12 bytes as the IV and the rest as cipher
 * input. decrypt returns null or non-encrypted input unchanged, while encrypt rejects null.
 */
package com.dordavio.blueprint.securestorage

import android.content.Context
import android.util.Base64
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encryption for Android versions before 6.0, whose keystore holds no AES keys: the AES key is made
 * once and kept in the app's private preferences; values are laid out as in [EncryptionHelperApi23]
 * (IV, then ciphertext and tag, in Base64).
 */
open class EncryptionHelperCompat private constructor(private val key: SecretKey) : EncryptionHelper() {
    companion object {
        private const val PREFS = "encryption_helper_compat"
        private const val IV_LENGTH = 12

        @JvmStatic
        fun create(ctx: Context?): EncryptionHelper {
            // requireNotNull throws IllegalArgumentException for a null context before any
            // preferences are read.
            val prefs = requireNotNull(ctx).getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val stored = prefs.getString(KEY_ALIAS, null)
            val key = if (stored != null) {
                SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
            } else {
                KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also {
                    // apply writes to disk asynchronously, but later reads of these preferences in
                    // the same process see the new key at once.
                    prefs.edit().putString(KEY_ALIAS, Base64.encodeToString(it.encoded, Base64.NO_WRAP)).apply()
                }
            }
            return EncryptionHelperCompat(key)
        }
    }

    private val charset = Charset.forName("UTF-8")

    @Throws(EncryptionFailedException::class)
    override fun encrypt(valueToEncrypt: String?): String {
        // This check sits outside the try, so a null value fails with IllegalArgumentException
        // rather than EncryptionFailedException.
        requireNotNull(valueToEncrypt)
        try {
            // A new random IV on every call, so encrypting the same text twice gives different
            // output.
            val iv = ByteArray(IV_LENGTH).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
            return Base64.encodeToString(iv + cipher.doFinal(valueToEncrypt.toByteArray(charset)), Base64.DEFAULT)
        } catch (e: GeneralSecurityException) {
            throw EncryptionFailedException(KEY_ALIAS, e)
        }
    }

    @Throws(DecryptionFailedException::class)
    override fun decrypt(stringToDecrypt: String?): String? {
        // Null and any value that isEncrypted rejects are returned unchanged, without touching the
        // cipher.
        if (stringToDecrypt == null || !isEncrypted(stringToDecrypt)) return stringToDecrypt
        try {
            val data = Base64.decode(stringToDecrypt, Base64.DEFAULT)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, data, 0, IV_LENGTH))
            // Example: a value that decodes to 40 bytes takes its IV from bytes 0 to 11, and
            // doFinal receives offset 12 and length 28.
            return String(cipher.doFinal(data, IV_LENGTH, data.size - IV_LENGTH), charset)
        } catch (e: GeneralSecurityException) {
            throw DecryptionFailedException(KEY_ALIAS, stringToDecrypt, e)
        } catch (e: IllegalArgumentException) {
            throw DecryptionFailedException(KEY_ALIAS, stringToDecrypt, e)
        }
    }
}
