package com.dordavio.blueprint.security;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.util.SettingsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the TLS socket factory for the broker connection. It combines the keypair given to
 * setKeypair with the broker keystore bundled as a raw resource.
 */
public class EbBindingOperations {

    /**
     * Shared static state: setKeypair writes it and generateKeyManager reads it. It must be set
     * before createSocketFactory is called.
     */
    private static PrivateKey mPrivateKey;
    private static X509Certificate mX509Certificate;
    private static final String TAG = EbBindingOperations.class.getSimpleName();

    /*
     * HELPER FUNCTIONS
     */
    private static String getPemKey(int id) {
        // Uses the same templates and locale as CertificateOperations, so lookups hit the entries
        // it writes.
        return String.format(Locale.US, CertificateOperations.ARG_EB_PEM, id);
    }

    private static String getPkKey(int id) {
        return String.format(Locale.US, CertificateOperations.ARG_EB_PKEY, id);
    }

    /**
     * Only socket factories created after this call use the new pair. Contexts built earlier keep
     * the keystore they were given.
     */
    public static void setKeypair(X509Certificate x509Certificate, PrivateKey privateKey) {
        mX509Certificate = x509Certificate;
        mPrivateKey = privateKey;
    }

    /**
     * Checks if there is a saved keypair associated with a specific EnergyBridge
     *
     * @param context context
     * @param account account object as a container
     * @param ebId 0 based id
     * @return true|false
     */
    public static boolean hasSavedKeypair(Context context, Account account, int ebId) {
        AccountManager manager = AccountManager.get(context);
        try {
            // Checks only the certificate and key entries. A slot without a stored UUID still
            // counts as having a keypair.
            return (manager.getUserData(account, getPemKey(ebId)) != null && manager.getUserData(account, getPkKey(ebId)) != null);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Get's a TrustManager Object
     *
     * @param context app context
     * @return TrustManager[] or null if failed
     */
    private static synchronized TrustManager[] getTrustManagers(Context context) {
        TrustManagerFactory trustManagerFactory = generateTrustManagerFactory(context);
        return trustManagerFactory != null ? trustManagerFactory.getTrustManagers() : null;
    }

    /**
     * Get's a KeyManager Object
     *
     * @return KeyManager[] or null if failed
     */
    private static synchronized KeyManager[] getKeyManagers() {
        KeyManagerFactory keyManagerFactory = generateKeyManager();
        return keyManagerFactory != null ? keyManagerFactory.getKeyManagers() : null;
    }

    /**
     * Creates a TrustManagerFactory Object
     *
     * @param context app context
     * @return TrustManagerFactory or null if failed
     */
    private synchronized static TrustManagerFactory generateTrustManagerFactory(Context context) {
        TrustManagerFactory tmf = null;
        InputStream inputStream = null;

        try {
            // Same resource choice as CertificateOperations.verify, so trust and path validation
            // use the same broker keystore.
            if (SettingsHelper.getMqttEnvironment(context).contains("aws")) {
                inputStream = context.getResources().openRawResource(R.raw.aws_mqtt_broker);
            } else {
                inputStream = context.getResources().openRawResource(R.raw.mqtt_broker);
            }
            tmf = TrustManagerFactory.getInstance("X509");
            KeyStore ks = KeyStore.getInstance("BKS");
            ks.load(inputStream, "<KEYSTORE_PASSWORD>".toCharArray());
            tmf.init(ks);
        } catch (Exception e) {
            Log.e(TAG, "Error creating tmf", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return tmf;
    }

    /**
     * Generates a KeyManagerFactory Object
     *
     * @return KeyManagerFactory or null if failed
     */
    private synchronized static KeyManagerFactory generateKeyManager() {
        KeyManagerFactory kmf = null;
        try {
            kmf = KeyManagerFactory.getInstance("X509");
            KeyStore client = KeyStore.getInstance("pkcs12");
            // Loading with null creates an empty in-memory keystore without reading a stream.
            client.load(null);
            // The alias is only a label inside this temporary store. The entry is stored with a
            // null password, which must match the null password passed to kmf.init.
            client.setKeyEntry("MQTT BROKER", mPrivateKey, null, new Certificate[]{mX509Certificate});
            kmf.init(client, null);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Unable to create kmf", e);
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            Log.e(TAG, "Unable to create kmf", e);
        } catch (KeyStoreException e) {
            Log.e(TAG, "Unable to create kmf", e);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return kmf;
    }

    /**
     * Creates a SSLContext Object
     *
     * @param context app context
     * @return SSLContext or null if failed
     */
    private synchronized static SSLContext getSSLContext(Context context) {
        SSLContext sslContext = null;
        try {
            // Create a SSL context object
            KeyManager[] kmf;
            TrustManager[] tmf;
            kmf = getKeyManagers();
            tmf = getTrustManagers(context);
            // Both key managers and trust managers must be built; otherwise no context is created.
            if (kmf == null || tmf == null) {
                Log.e(TAG, "kmf or tmf unable to be constructed");
                return null;
            }

            sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the provider use its default source.
            sslContext.init(kmf, tmf, null);
        } catch (Exception e) {
            Log.e(TAG, "Error creating SSL context", e);
        }
        return sslContext;
    }

    /**
     * Get's the ssl socket factory
     *
     * @param context app context
     * @return the socket factory or null if failed
     */
    public synchronized static SSLSocketFactory createSocketFactory(Context context) {
        SSLContext sslContext = getSSLContext(context);
        // Null when the SSL context could not be created, so callers must handle a null factory.
        return sslContext != null ? sslContext.getSocketFactory() : null;
    }

}
