/*
 * Builds MQTT connect options whose socket factory presents a client certificate and checks the
 * broker against a bundled trust store. createConnectOptions is the only public entry point, and
 * it leads through createSocketFactory to getSSLContext. That context joins key managers, built
 * from an in-memory PKCS12 store holding the caller's certificate and private key, with trust
 * managers built from a BKS store read from a raw resource. Every function is @Synchronized on the
 * file's facade class, so concurrent callers build one context at a time, and each call rebuilds
 * all stores and factories without caching.
 */
package com.dordavio.blueprint.rewrite.mqtt

import android.content.Context

import com.dordavio.blueprint.R

import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory

import org.eclipse.paho.client.mqttv3.MqttConnectOptions

/**
 * The client key pair goes into a pkcs12 store, while the bundled trust store must be in bks
 * format; both manager factories use the X509 algorithm name.
 */
const val keystoreType = "pkcs12";
const val trustStoreType = "bks";
const val keyManagerFactoryAlgorithm = "X509"
const val trustManagerFactoryAlgorithm = "X509";
const val sslProtocol = "TLS";

/**
 * Alias of the single entry in the in-memory client key store, so it is the only key the key
 * manager can offer in the handshake.
 */
const val mqttBrokerAlias = "MQTT BROKER";
val password = null;

@Synchronized
@Throws(
        KeyStoreException::class, NoSuchAlgorithmException::class,
        CertificateException::class, IOException::class, UnrecoverableKeyException::class)
private fun keyManagers(x509Certificate: X509Certificate, rsaPrivateKey: PrivateKey): Array<KeyManager> =
    generateKeyManager(x509Certificate, rsaPrivateKey).keyManagers

@Synchronized
@Throws(
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        CertificateException::class,
        IOException::class
)
private fun getTrustManagers(context: Context): Array<TrustManager> =
    generateTrustManagerFactory(context).trustManagers

/**
 * Generates a factory for a trust manager backed by the bundled broker trust store.
 *
 * @param context android context so that we have access to the resource.
 * @return A [TrustManagerFactory] that will vouch for the certificates in R.raw.mqtt_broker
 */
@Synchronized
@Throws(
        CertificateException::class,
        IOException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class
)
private fun generateTrustManagerFactory(context: Context): TrustManagerFactory {
    val trustManagerFactory = TrustManagerFactory.getInstance(trustManagerFactoryAlgorithm)

    // The raw resource is read as a BKS store, and load rejects it if the literal password below
    // does not match.
    val resource = context.resources.openRawResource(R.raw.mqtt_broker)
    KeyStore.getInstance(trustStoreType).also { keyStore ->
        keyStore.load(resource, "<KEYSTORE_PASSWORD>".toCharArray())
        // Initialising with the store makes every certificate in it a trust anchor for verifying
        // the broker's chain.
        trustManagerFactory.init(keyStore)
    }
    resource.close()

    return trustManagerFactory
}

@Synchronized
@Throws(
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        CertificateException::class,
        IOException::class,
        UnrecoverableKeyException::class
)
private fun generateKeyManager(x509Certificate: X509Certificate, rsaPrivateKey: PrivateKey) =
        KeyManagerFactory.getInstance(keyManagerFactoryAlgorithm).also { keyManagerFactory ->
            KeyStore.getInstance(keystoreType).also { keyStore ->
                keyStore.load(null)
                // The chain holds just the one client certificate, and the key entry uses a null
                // password, the same value passed to init below so the factory can recover the
                // key.
                keyStore.setKeyEntry(mqttBrokerAlias, rsaPrivateKey, null, arrayOf(x509Certificate))
                keyManagerFactory.init(keyStore, null)
            }
        }



@Synchronized
@Throws(
        KeyStoreException::class, NoSuchAlgorithmException::class,
        CertificateException::class, IOException::class, KeyManagementException::class,
        UnrecoverableKeyException::class)
private fun getSSLContext(context: Context, x509Certificate: X509Certificate, rsaPrivateKey: PrivateKey): SSLContext {
    // Key managers supply the client identity and trust managers judge the server; both are
    // rebuilt on every call.
    val managers = keyManagers(x509Certificate, rsaPrivateKey)
    val trustManagers = getTrustManagers(context)

    // A null SecureRandom in init makes the context use the default source of randomness.
    return SSLContext.getInstance(sslProtocol).also { sslContext ->
        // managers are used as an input here.
        sslContext.init(managers, trustManagers, null)
    }

}

@Synchronized
@Throws(
        NoSuchAlgorithmException::class, KeyStoreException::class,
        CertificateException::class, IOException::class,
        KeyManagementException::class, UnrecoverableKeyException::class
)
private fun createSocketFactory(context: Context, x509Certificate: X509Certificate, rsaPrivateKey: PrivateKey): SSLSocketFactory =
    getSSLContext(context, x509Certificate, rsaPrivateKey).socketFactory

@Synchronized
@Throws(Exception::class)
fun createConnectOptions(context: Context, x509Certificate: X509Certificate, privateKey: PrivateKey): MqttConnectOptions =
    MqttConnectOptions().also {
        // Only the socket factory is set, so every other option keeps the MqttConnectOptions
        // default.
        it.socketFactory = createSocketFactory(context, x509Certificate, privateKey)
    }
