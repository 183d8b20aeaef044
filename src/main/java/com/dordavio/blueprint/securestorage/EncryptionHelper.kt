/*
 * Defines the common contract for turning strings into encrypted Base64 text and back, and create
 * picks the implementation at runtime. Subclasses supply encrypt and decrypt. The shared
 * isEncrypted only tests whether a string looks like Base64, which lets decrypt pass plain values
 * through unchanged. The companion constants fix the keystore name, cipher transformation, key
 * alias and fallback IV that EncryptionHelperApi23 uses.
 */
package com.dordavio.blueprint.securestorage

import android.content.Context
import android.os.Build
import java.security.Security
import java.util.regex.MatchResult
import java.util.regex.Pattern
import java8.util.stream.StreamSupport

abstract class EncryptionHelper {

    companion object {
        val ANDROID_KEY_STORE = "AndroidKeyStore"
        val TRANSFORMATION = "AES/GCM/NoPadding"
        val KEY_ALIAS = "alias"

        // IV of values stored without their own IV prefix.
        val FIXED_IV = "G9M3y2X8SXtp"

        /**
         * Matches a whole string made of four-character Base64 groups, where the last group may
         * end in one or two '=' padding signs. For example "abcd" and "ab==" match, while "abc"
         * and the empty string do not. Without MULTILINE, $ also accepts one trailing newline.
         */
        val ENCRYPTION_PATTERN = Pattern.compile("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$")

        @JvmStatic
        fun create(ctx: Context? = null): EncryptionHelper {
            // From API 23 the AES key lives in the Android keystore. Older versions, and hosts
            // without the keystore's provider, go through EncryptionHelperCompat, which receives
            // the context.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Security.getProvider(ANDROID_KEY_STORE) != null) {
                EncryptionHelperApi23.create()
            } else {
                EncryptionHelperCompat.create(ctx)
            }
        }
    }

    @Throws(DecryptionFailedException::class)
    abstract fun decrypt(stringToDecrypt: String?): String?

    @Throws(EncryptionFailedException::class)
    abstract fun encrypt(valueToEncrypt: String?): String

    /**
     * Returns true only for non-null input that has at least one line fully matching
     * ENCRYPTION_PATTERN, after one pair of surrounding double quotes is removed. Base64.DEFAULT
     * wraps its output, so the text is split on newlines. Trailing empty pieces are dropped so
     * that a final newline alone does not force the multi-line path. Because the pattern is
     * anchored, each find gives at most one match per line.
     */
    fun isEncrypted(string: String?): Boolean {
        if (string == null) return false

        val values = arrayListOf<MatchResult>()
        val trimmedString = string.removeSurrounding("\"")
        val brokenString = trimmedString.split(Pattern.compile("\\n").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // Multi-line values are checked line by line for Base64 content
        if (brokenString.size > 1) {
            StreamSupport.stream(brokenString.asList()).forEach {
                val matcher = ENCRYPTION_PATTERN.matcher(it)
                while (matcher.find()) {
                    values.add(matcher.toMatchResult())
                }
            }
        } else {
            val matcher = ENCRYPTION_PATTERN.matcher(trimmedString)
            while (matcher.find()) {
                values.add(matcher.toMatchResult())
            }
        }

        return values.isNotEmpty()
    }

    class EncryptionFailedException(alias: String, cause: Exception) : Exception(
            "failed to com.dordavio.blueprint.rewrite.encrypt string with key " + alias, cause)

    class DecryptionFailedException(alias: String, encryptedText: String, cause: Exception) : Exception(
            String.format("failed to com.dordavio.blueprint.rewrite.decrypt string. Key: %s | Encrypted value: %s", alias, encryptedText), cause)

    /**
     * Being unchecked, this lets create report key setup failures without forcing callers to catch
     * them.
     */
    class KeystoreGenerationFailedException(e: Throwable) : RuntimeException("Failed to generate Keystore", e)
}
