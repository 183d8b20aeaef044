/*
 * Manages a PKCS#12 keystore kept in the app's private files: it creates an empty store, fills it
 * from PKCS#12 bytes and saves it, reloads it, and deletes the file. Every load and store uses the
 * single CERT_PASSWORD. Key and certificate helpers read the first alias, and encrypt and decrypt
 * run RSA with OAEP padding.
 */
package com.dordavio.blueprint.rewrite

import android.content.Context
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.cert.X509Certificate
import javax.crypto.Cipher

fun initEmptyKeyStore(keyStoreType: String) : KeyStore {
    return KeyStore.getInstance(keyStoreType).apply {
        // Loading a null stream is what initializes an empty store, since a KeyStore can't be used
        // before some load call.
        this.load(null, CERT_PASSWORD.toCharArray())
    }
}

fun KeyStore.extractPrivateKey(): PrivateKey {
    // Reads only the first alias, so an empty store throws NoSuchElementException and a
    // non-private-key entry fails the cast.
    return this.getKey(aliases().nextElement(), CERT_PASSWORD.toCharArray()) as PrivateKey
}

fun KeyStore.extractX509Cert(): X509Certificate {
    // Element 0 of a chain is the entry's own certificate, whose public key extractPublicKey
    // returns.
    return getCertificateChain(this.aliases().nextElement()).get(0) as X509Certificate
}

fun KeyStore.extractPublicKey(): PublicKey {
    return this.extractX509Cert().publicKey
}

fun KeyStore.storePkcs12CertInKeyStore(context: Context, byteArray: ByteArray, filename: String) {
    // Loading replaces whatever this store held with the given PKCS#12 contents before the store
    // is written out.
    this.load(byteArray.inputStream(), CERT_PASSWORD.toCharArray())
    val fileOutputStream = context.openFileOutput(filename, Context.MODE_PRIVATE)
    this.store(fileOutputStream, CERT_PASSWORD.toCharArray())
    fileOutputStream.close()
}

fun encrypt(publicKey: PublicKey, input: ByteArray): ByteArray {
    // Does one RSA operation per call, so the input must fit within the key's modulus less the
    // OAEP overhead.
    return Cipher.getInstance("RSA/NONE/OAEPPadding").apply {
        init(Cipher.ENCRYPT_MODE, publicKey)
    }.doFinal(input)
}

fun decrypt(privateKey: PrivateKey, input: ByteArray): ByteArray {
    return Cipher.getInstance("RSA/NONE/OAEPPadding").apply {
        init(Cipher.DECRYPT_MODE, privateKey)
    }.doFinal(input)
}

private fun Context.loadKeyStore(keyStore: KeyStore, filename: String) {
    // use closes the file stream even when load throws, and a missing file throws
    // FileNotFoundException.
    this.openFileInput(filename).use {
        keyStore.load(it, CERT_PASSWORD.toCharArray())
    }
}

fun Context.deleteKeyStore() {
    this.deleteFile(KEYSTORE_FILENAME)
}

fun Context.getKeyStore(): KeyStore {
    // A fresh empty store is filled from the saved file, so each call returns a new instance.
    var keyStore = initEmptyKeyStore(KEYSTORE_TYPE_PKCS12)
    this.loadKeyStore(keyStore, KEYSTORE_FILENAME)
    return keyStore
}

const val KEYSTORE_TYPE_PKCS12 = "pkcs12"

const val KEYSTORE_TYPE_X509 = "X.509"

const val KEYSTORE_FILENAME = "pwly_keystore"

const val CERT_PASSWORD = "<cert-password>"

const val CERT_ALIAS = "AUTOMATE_CERT"
