/*
 * Builds a TLS socket factory that presents a client certificate and trusts the certificates in a
 * bundled BKS keystore. setKeypair must store the key pair in static fields before
 * createSocketFactory is called. createSocketFactory builds key managers from that pair and trust
 * managers from the raw resource, then creates an SSLContext from both. A failing step logs and
 * yields null, and that null travels up so createSocketFactory returns null. hasSavedKeypair only
 * checks that both per-install entries exist in an account's user data.
 */
package com.dordavio.security.operations;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import com.dordavio.security.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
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
 * Builds the SSL socket factory used for the MQTT broker connection from the bundled
 * trust store and the client key pair.
 */
public class EbBindingOperations {
	private static final String TAG = EbBindingOperations.class.getSimpleName();

	private static PrivateKey mPrivateKey;
	private static X509Certificate mX509Certificate;

	/**
	 * Storage keys are scoped per install id; installId 7 gives "dordavio_eb_pem_7". Locale.US
	 * keeps the digits ASCII whatever the device locale is.
	 */
	private static String getPemKey(int installId) {
		return String.format(Locale.US, "dordavio_eb_pem_%d", installId);
	}

	/**
	 * Same scheme as getPemKey; installId 7 gives "dordavio_eb_pkey_7".
	 */
	private static String getPkKey(int installId) {
		return String.format(Locale.US, "dordavio_eb_pkey_%d", installId);
	}

	/**
	 * Replaces the pair for all later factories, because the static fields are shared by every
	 * caller.
	 */
	public static void setKeypair(X509Certificate pemFile, PrivateKey pkFile) {
		mX509Certificate = pemFile;
		mPrivateKey = pkFile;
	}

	public static boolean hasSavedKeypair(Context context, Account account, int installId) {
		AccountManager manager = AccountManager.get(context);
		try {
			return manager.getUserData(account, getPemKey(installId)) != null &&
					manager.getUserData(account, getPkKey(installId)) != null;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private synchronized static TrustManager[] getTrustManagers(Context context) {
		TrustManagerFactory factory = generateTrustManagerFactory(context);
		return factory != null ? factory.getTrustManagers() : null;
	}

	private synchronized static KeyManager[] getKeyManagers() {
		KeyManagerFactory factory = generateKeyManager();
		return factory != null ? factory.getKeyManagers() : null;
	}


	/**
	 * Builds a trust manager factory from the bundled broker keystore.
	 *
	 * @return the trust manager factory, or null if it could not be created
	 */
	private synchronized static TrustManagerFactory generateTrustManagerFactory(Context context) {
		InputStream inputStream = null;
		TrustManagerFactory tmf = null;

		try {
			inputStream = context.getResources().openRawResource(R.raw.mqtt_broker);
			tmf = TrustManagerFactory.getInstance("X509");
			KeyStore ks = KeyStore.getInstance("BKS");
			// The keystore password comes from Base64-decoding a constant and trimming surrounding
			// whitespace from the result.
			ks.load(inputStream, EncoderOperations.decodeToString("UDB3M3IubGV5QzNydFBAc3MhCg==".getBytes()).trim().toCharArray());
			tmf.init(ks);
		} catch (Exception e) {
			Log.e(TAG, "Error creating tmf", e);
		} finally {
			// The resource stream is closed whether or not loading succeeded, and a failing close
			// is ignored.
			if (inputStream != null) try {
				inputStream.close();
			} catch (IOException ignore) {
			}
		}
		return tmf;
	}

	private synchronized static KeyManagerFactory generateKeyManager() {
		KeyManagerFactory kmf = null;
		try {
			kmf = KeyManagerFactory.getInstance("X509");
			KeyStore keyStore = KeyStore.getInstance("pkcs12");
			// load(null) starts an empty in-memory keystore that holds the single entry built from
			// the static pair.
			keyStore.load(null);
			keyStore.setKeyEntry("MQTT BROKER", mPrivateKey, null, new
					java.security.cert.Certificate[]{mX509Certificate});
			// The same null password is used for the entry and for init, so the two match when the
			// key is read back.
			kmf.init(keyStore, null);
		} catch (NoSuchAlgorithmException | UnrecoverableKeyException | KeyStoreException e) {
			Log.e(TAG, "Unable to create kmf", e);
		} catch (CertificateException | IOException e) {
			e.printStackTrace();
		}
		return kmf;
	}

	private synchronized static SSLContext getSSLContext(Context context) {
		SSLContext context1 = null;
		try {
			KeyManager[] kmfs = getKeyManagers();
			TrustManager[] tmfs = getTrustManagers(context);
			// Both arrays are needed; if either one is missing, the method returns null before any
			// SSLContext is created.
			if (kmfs == null || tmfs == null) {
				Log.e(TAG, "kmf or tmf unable to be constructed");
				return null;
			}
			context1 = SSLContext.getInstance("TLS");
			// A null SecureRandom lets the provider choose its default source.
			context1.init(kmfs, tmfs, null);
		} catch (Exception e) {
			Log.e(TAG, "Error creating SSL context", e);
		}
		return context1;
	}

	public synchronized static SSLSocketFactory createSocketFactory(Context context) {
		SSLContext context1 = getSSLContext(context);
		return context1 != null ? context1.getSocketFactory() : null;
	}
}
