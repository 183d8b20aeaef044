/*
 * Encrypts and decrypts strings with AES-GCM, using a key held in the Android keystore under
 * KEY_ALIAS. create must run first: it opens the keystore, generates the key if the alias is
 * missing and returns a helper. encrypt puts a fresh random IV in front of the ciphertext and
 * Base64-encodes the result. decrypt decodes Base64-looking input and hands the bytes to
 * decryptBytes, which first reads an IV prefix and falls back to FIXED_IV when that fails. Each
 * cipher call fetches the key again through getSecretKey, so the helper holds no key state.
 */
package com.dordavio.blueprint.securestorage

import android.annotation.TargetApi
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.io.IOException
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SecureRandom
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.AEADBadTagException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec

@TargetApi(Build.VERSION_CODES.M)
open class EncryptionHelperApi23 : EncryptionHelper() {
    companion object {
        @JvmStatic
        fun create(): EncryptionHelper {
            // The Android keystore is opened by loading it with null. An existing key under
            // KEY_ALIAS is reused, so repeated calls never replace it.
            try {
                val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
                keyStore.load(null)
                if (!keyStore.containsAlias(KEY_ALIAS)) {
                    val kgen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
                    // The key is limited to GCM without padding, which matches TRANSFORMATION.
                    // Turning off required randomized encryption lets encrypt supply its own IV
                    // through GCMParameterSpec, which the keystore otherwise rejects.
                    kgen.init(KeyGenParameterSpec.Builder(KEY_ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .setRandomizedEncryptionRequired(false)
                            .build())
                    kgen.generateKey()
                }
            } catch (ioe: IOException) {
                // Each checked setup failure is wrapped in KeystoreGenerationFailedException, so a
                // helper is returned only once the key is in place.
                throw KeystoreGenerationFailedException(ioe)
            } catch (ce: CertificateException) {
                throw KeystoreGenerationFailedException(ce)
            } catch (iae: InvalidAlgorithmParameterException) {
                throw KeystoreGenerationFailedException(iae)
            } catch (ioe: NoSuchAlgorithmException) {
                throw KeystoreGenerationFailedException(ioe)
            } catch (nspe: NoSuchProviderException) {
                throw KeystoreGenerationFailedException(nspe)
            } catch (kse: KeyStoreException) {
                throw KeystoreGenerationFailedException(kse)
            }

            return EncryptionHelperApi23()
        }
    }

    private val CHARSET_NAME = "UTF-8"

    /**
     * GCM IV size in bytes. encrypt writes an IV of this length at the front of its output, and
     * decryptBytes reads the same length back.
     */
    private val IV_LENGTH = 12

    @Throws(EncryptionFailedException::class)
    override fun encrypt(valueToEncrypt: String?): String {
        // Null input skips the try and ends in the NullPointerException below. Every cipher or
        // keystore failure becomes EncryptionFailedException.
        if (valueToEncrypt != null) {
            try {
                val cipher = Cipher.getInstance(TRANSFORMATION)
                val iv = ByteArray(IV_LENGTH)
                SecureRandom().nextBytes(iv)
                // 128 is the GCM tag length in bits, so doFinal appends a 16-byte tag after the
                // ciphertext.
                cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(), GCMParameterSpec(128, iv))
                val charset = Charset.forName(CHARSET_NAME)
                val encryptedBytes = cipher.doFinal(valueToEncrypt.toByteArray(charset))
                // The output is Base64 of the IV followed by the ciphertext and tag. For example,
                // "hello" is 5 UTF-8 bytes; adding 16 tag bytes and 12 IV bytes gives 33 bytes,
                // which is 44 Base64 characters. Base64.DEFAULT also wraps lines at 76 characters
                // and ends the text with a newline.
                return Base64.encodeToString(iv + encryptedBytes, Base64.DEFAULT)
            } catch (nsae: NoSuchAlgorithmException) {
                throw EncryptionFailedException("", nsae)
            } catch (nspe: NoSuchPaddingException) {
                throw EncryptionFailedException("", nspe)
            } catch (kse: KeyStoreException) {
                throw EncryptionFailedException("", kse)
            } catch (ike: InvalidKeyException) {
                throw EncryptionFailedException("", ike)
            } catch (iape: InvalidAlgorithmParameterException) {
                throw EncryptionFailedException("", iape)
            } catch (uke: UnrecoverableKeyException) {
                throw EncryptionFailedException("", uke)
            } catch (bpe: BadPaddingException) {
                throw EncryptionFailedException("", bpe)
            } catch (ibse: IllegalBlockSizeException) {
                throw EncryptionFailedException("", ibse)
            } catch (ce: CertificateException) {
                throw EncryptionFailedException("", ce)
            } catch (ioe: IOException) {
                throw EncryptionFailedException("", ioe)
            }

        }

        throw NullPointerException("")
    }

    @Throws(DecryptionFailedException::class)
    override fun decrypt(stringToDecrypt: String?): String? {
        // Null input, and input that isn't Base64-shaped, is returned unchanged, so stored plain
        // values read back as they are. Only Base64-looking strings are decoded and decrypted.
        if (stringToDecrypt != null && isEncrypted(stringToDecrypt)) {
            try {
                // decryptBytes receives the whole decoded array and decides for itself whether it
                // carries an IV prefix. The result is read as UTF-8, matching encrypt.
                val decryptedData = decryptBytes(Base64.decode(stringToDecrypt, Base64.DEFAULT))
                return String(decryptedData, charset("UTF-8"))
            } catch (ibse: IllegalBlockSizeException) {
                // Failures are rethrown as DecryptionFailedException carrying the input text. This
                // includes a tag mismatch on the FIXED_IV fallback, which arrives as a
                // BadPaddingException subtype.
                throw DecryptionFailedException("", stringToDecrypt, ibse)
            } catch (bpe: BadPaddingException) {
                throw DecryptionFailedException("", stringToDecrypt, bpe)
            } catch (ike: InvalidKeyException) {
                throw DecryptionFailedException("", stringToDecrypt, ike)
            } catch (iape: InvalidAlgorithmParameterException) {
                throw DecryptionFailedException("", stringToDecrypt, iape)
            } catch (uke: UnrecoverableKeyException) {
                throw DecryptionFailedException("", stringToDecrypt, uke)
            } catch (nsae: NoSuchAlgorithmException) {
                throw DecryptionFailedException("", stringToDecrypt, nsae)
            } catch (kse: KeyStoreException) {
                throw DecryptionFailedException("", stringToDecrypt, kse)
            } catch (nspe: NoSuchPaddingException) {
                throw DecryptionFailedException("", stringToDecrypt, nspe)
            } catch (ce: CertificateException) {
                throw DecryptionFailedException("", stringToDecrypt, ce)
            } catch (ioe: IOException) {
                throw DecryptionFailedException("", stringToDecrypt, ioe)
            }

        } else {
            return stringToDecrypt
        }
    }

    private fun decryptBytes(data: ByteArray): ByteArray {
        // Only data longer than IV_LENGTH can hold an IV plus ciphertext, so shorter data goes
        // straight to the FIXED_IV path. A tag mismatch with the first bytes used as the IV is
        // taken to mean the value has no IV prefix, so the catch falls through to the fallback.
        if (data.size > IV_LENGTH) {
            try {
                val cipher = Cipher.getInstance(TRANSFORMATION)
                cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), GCMParameterSpec(128, data, 0, IV_LENGTH))
                return cipher.doFinal(data, IV_LENGTH, data.size - IV_LENGTH)
            } catch (e: AEADBadTagException) {
                // Values stored without an IV prefix use the shared IV
            }
        }
        // The fallback decrypts the entire array, skipping no bytes, using the UTF-8 bytes of
        // FIXED_IV. For example, a 40-byte value whose first 12 bytes fail as an IV is retried
        // here as 40 bytes of ciphertext and tag. If this tag check also fails, the exception
        // propagates to decrypt.
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), GCMParameterSpec(128, FIXED_IV.toByteArray(Charset.forName(CHARSET_NAME))))
        return cipher.doFinal(data)
    }

    @Throws(KeyStoreException::class, CertificateException::class, NoSuchAlgorithmException::class, IOException::class, UnrecoverableKeyException::class)
    private fun getSecretKey(): Key {
        // Opens the keystore on every call and looks up the key under KEY_ALIAS with no password.
        // create must already have generated that key.
        val keyStore = KeyStore.getInstance(EncryptionHelper.ANDROID_KEY_STORE)
        keyStore.load(null)
        return keyStore.getKey(KEY_ALIAS, null)
    }

    private fun dropKeys() {
        // Intentionally empty
    }
}
