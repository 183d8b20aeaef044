/*
 * Static helpers that take an X.509 certificate, an RSA private key and a common-name UUID out of
 * a PKCS#12 stream, then store them as user data on an Android account. Each entry's key is built
 * from a template and the energybox pk, so several energyboxes can share one account. The
 * certificate is stored as PEM text and the key as Base64. The matching getters parse them back
 * with CertificateFactory and an RSA KeyFactory. Every write is confirmed by reading it back. The
 * catch blocks turn failures into null or false results.
 */
package com.dordavio.security.operations;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.dordavio.commonbits.util.RegexPatterns;
import com.dordavio.commonbits.util.StreamUtils;
import com.dordavio.security.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.cryptacular.util.CertUtil;

import retrofit.mime.TypedInput;

public class CertificateOperations {

    private static final String TAG = "CertificateOperations";

    /**
     * Templates for the user-data keys. The %d takes the energybox pk, so each energybox gets its
     * own certificate, private key and UUID entries on the same account.
     */
    protected static final String ARG_EB_PEM = "dordavio_eb_pem_%d";
    protected static final String ARG_EB_PKEY = "dordavio_eb_pkey_%d";
    protected static final String ARG_EB_UUID = "dordavio_eb_uuid_%d";

    // region Key String Creators
    private static String getPemKey(int energyboxPk) {
        // Locale.US keeps the digits ASCII whatever the device locale. For example, energyboxPk 12
        // gives "dordavio_eb_pem_12".
        return String.format(Locale.US, ARG_EB_PEM, energyboxPk);
    }

    private static String getPkKey(int energyboxPk) {
        return String.format(Locale.US, ARG_EB_PKEY, energyboxPk);
    }

    private static String getUuidKey(int energyboxPk) {
        return String.format(Locale.US, ARG_EB_UUID, energyboxPk);
    }
    // endregion

    // region Data Persistence
    public static InputStream typedInputToInputStream(TypedInput certificateResponse) {
        // If the response body cannot be opened, the stack trace is printed and null is returned.
        // Nothing here closes the returned stream.
        try {
            return new BufferedInputStream(certificateResponse.in());
        } catch(IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true only when all three entries read back non-null. If a later entry fails, an
     * entry already written stays stored.
     */
    public static boolean saveDataToAccount(Context context,
                                            Account account,
                                            X509Certificate x509Certificate,
                                            PrivateKey privateKey,
                                            UUID uuid,
                                            int energyboxPk) {

        // Later steps are skipped once one of them fails
        return saveCertificateToAccount(context, account, x509Certificate, energyboxPk)
                && savePrivateKeyToAccount(context, account, privateKey, energyboxPk)
                && saveUuidToAccount(context, account, uuid, energyboxPk);
    }

    private static boolean saveCertificateToAccount(Context context,
                                                    Account account,
                                                    X509Certificate x509Certificate,
                                                    int energyboxPk) {
        // Writes the value, then reads it back; a non-null value under the key counts as success.
        // If the PEM conversion returned null, setUserData clears the key, the read-back is null
        // and the method returns false.
        AccountManager am = AccountManager.get(context);
        am.setUserData(account, getPemKey(energyboxPk), convertX509CertificateToPem(x509Certificate));
        try {
            if(am.getUserData(account, getPemKey(energyboxPk)) != null) {
                return true;
            }
        } catch(IllegalArgumentException e) {
            return false;
        }
        return false;
    }

    private static boolean savePrivateKeyToAccount(Context context,
                                                   Account account,
                                                   PrivateKey privateKey,
                                                   int energyboxPk) {
        AccountManager am = AccountManager.get(context);
        // Stores the key's encoded bytes as Base64 with line breaks. getSavedPrivateKey reads them
        // back as PKCS#8 RSA, so only RSA keys whose getEncoded gives PKCS#8 round-trip.
        am.setUserData(account, getPkKey(energyboxPk), Base64.encodeToString(privateKey.getEncoded(), Base64.DEFAULT));
        try {
            if(am.getUserData(account, getPkKey(energyboxPk)) != null) {
                return true;
            }
        } catch(IllegalArgumentException e) {
            return false;
        }
        return false;
    }

    private static boolean saveUuidToAccount(Context context,
                                             Account account,
                                             UUID uuid,
                                             int energyboxPk) {
        AccountManager am = AccountManager.get(context);
        // The canonical UUID.toString form is what getUuidFromAccount parses back with
        // UUID.fromString.
        am.setUserData(account, getUuidKey(energyboxPk), uuid.toString());
        try {
            if(am.getUserData(account, getUuidKey(energyboxPk)) != null) {
                return true;
            }
        } catch(IllegalArgumentException e) {
            return false;
        }
        return false;
    }

    /**
     * Returns the raw PEM text, or null when nothing is stored or AccountManager rejects the
     * arguments.
     */
    private static String readCertificateFromAccount(Context context, Account account, int energyboxPk) {
        AccountManager am = AccountManager.get(context);
        try {
            return am.getUserData(account, getPemKey(energyboxPk));
        } catch(IllegalArgumentException e) {
            return null;
        }
    }

    public static UUID getUuidFromAccount(Context context, Account account, int energyboxPk) {
        AccountManager am = AccountManager.get(context);
        String uuid;
        try {
            uuid = am.getUserData(account, getUuidKey(energyboxPk));

            // If the stored text is not a valid UUID, UUID.fromString throws
            // IllegalArgumentException, and the catch below also turns that into null.
            if(uuid != null) {
                return UUID.fromString(uuid);
            }
        } catch(IllegalArgumentException e) {
            return null;
        }
        return null;
    }
    // endregion

    // region Certificate Methods
    public static PrivateKey getSavedPrivateKey(Context context, Account account, int energyboxPk) {
        AccountManager am = AccountManager.get(context);
        String encodedKey;
        try {
            encodedKey = am.getUserData(account, getPkKey(energyboxPk));
        } catch(IllegalArgumentException e) {
            encodedKey = null;
        }

        // Either nothing is stored under the key or the lookup threw.
        if(encodedKey == null) {
            return null;
        }

        try {
            // Rebuilds the key as RSA from PKCS#8 bytes, matching what savePrivateKeyToAccount
            // wrote. Bytes that do not form such a key raise InvalidKeySpecException and give
            // null.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PKCS8EncodedKeySpec keySpecPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(encodedKey, Base64.DEFAULT)
            );
            return keyFactory.generatePrivate(keySpecPKCS8);
        } catch(NoSuchAlgorithmException | InvalidKeySpecException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static X509Certificate getSavedCertificate(Context context, Account account, int energyboxPk) {
        String certificatePEM = readCertificateFromAccount(context, account, energyboxPk);
        if(certificatePEM == null) {
            Log.e(TAG, "PEM was unable to be read from account. Nonexistent or invalid?");
            return null;
        }

        BufferedInputStream bis = null;
        X509Certificate cert = null;

        try {
            InputStream pemInput = StreamUtils.stringToInputStream(certificatePEM);
            bis = new BufferedInputStream(pemInput);

            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // Parses one certificate per pass while bytes remain and keeps only the last. A stored
            // value with several PEM blocks therefore yields its final certificate.
            while(bis.available() > 0) {
                cert = (X509Certificate) cf.generateCertificate(bis);
            }
        } catch(CertificateException | IOException e) {
            // A parse or read error is logged and leaves cert null, so the method returns null.
            Log.e(TAG, "Error retrieving saved certificate", e);
        } finally {
            if(bis != null) {
                try {
                    bis.close();
                } catch(IOException ignored) {}
            }
        }

        if(cert != null) {
            return cert;
        }
        return null;
    }

    /**
     * Loads the stream as a PKCS#12 keystore, using a password decoded from a constant. Returns
     * the chain of the first alias, or null if loading fails or that alias has no chain.
     */
    private static Certificate[] getCertificateChain(InputStream certificateInputStream) {
        try {
            KeyStore keyStore = KeyStore.getInstance("pkcs12");
            String p0 = new String(EncoderOperations.decodeToString("UDB3M3IubGV5QzNydFBAc3MhCg==".getBytes())).trim();
            keyStore.load(certificateInputStream, p0.toCharArray());
            String keyStoreAlias = keyStore.aliases().nextElement();
            return keyStore.getCertificateChain(keyStoreAlias);
        } catch(KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed here even on failure and cannot be read again. Extracting the
            // private key as well needs a separate stream.
            try { certificateInputStream.close(); } catch(IOException e) {}
        }
    }

    public static X509Certificate extractCertificate(InputStream certificateInputStream) {
        Certificate[] certs = getCertificateChain(certificateInputStream);
        // A keystore chain starts with the entry's own certificate, so index 0 is the end-entity
        // certificate and not an issuer.
        return (certs != null) ? (X509Certificate) certs[0] : null;
    }

    /**
     * Opens the PKCS#12 keystore the same way as getCertificateChain and recovers the first
     * alias's key with the same decoded password. This method does not close the stream, and any
     * listed exception gives null.
     */
    public static PrivateKey extractPrivateKey(InputStream certificateInputStream) {
        try {
            KeyStore keyStore = KeyStore.getInstance("pkcs12");
            String p0 = new String(EncoderOperations.decodeToString("UDB3M3IubGV5QzNydFBAc3MhCg==".getBytes())).trim();
            keyStore.load(certificateInputStream, p0.toCharArray());
            String keyStoreAlias = keyStore.aliases().nextElement();
            String p1 = new String(EncoderOperations.decodeToString("UDB3M3IubGV5QzNydFBAc3MhCg==".getBytes())).trim();
            return (PrivateKey) keyStore.getKey(keyStoreAlias, p1.toCharArray());
        } catch(CertificateException | UnrecoverableKeyException | NoSuchAlgorithmException | IOException | KeyStoreException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Defaults to RSA with OAEP padding. The output is as long as the key's modulus, for example
     * 256 bytes for a 2048-bit key.
     */
    public static byte[] encrypt(PublicKey publicKey, String data) {
        return encrypt("RSA/NONE/OAEPPadding", publicKey, data);
    }

    public static byte[] encrypt(String transformation, PublicKey publicKey, String data) {
        if(data == null) {
            return null;
        }
        // RSA encrypts a single block, so input longer than the padding allows fails in doFinal
        // and, like the other listed errors, gives null. The string is turned into bytes with the
        // platform default charset.
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data.getBytes());
        } catch(BadPaddingException | IllegalBlockSizeException | InvalidKeyException |
                NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] decrypt(PrivateKey privateKey, byte[] cipherBytes) {
        return decrypt("RSA/NONE/OAEPPadding", privateKey, cipherBytes);
    }

    /**
     * Must use the same transformation as the encrypting side. A wrong key or altered bytes raise
     * BadPaddingException and give null.
     */
    public static byte[] decrypt(String transformation, PrivateKey privateKey, byte[] cipherBytes) {
        if(cipherBytes == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return cipher.doFinal(cipherBytes);
        } catch(NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException |
                IllegalBlockSizeException | InvalidKeyException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the PEM text by hand. Base64.DEFAULT already breaks lines every 76 characters and
     * ends with a newline. Because '.' does not match a newline, the regex adds a break after each
     * 64-character run within a line, so a 76-character line becomes one of 64 and one of 12.
     * Returns null if the certificate cannot be encoded.
     */
    public static String convertX509CertificateToPem(X509Certificate x509Certificate) {
        try {
            String certMarker = "-----";

            String prependCert = certMarker + "BEGIN CERTIFICATE" + certMarker + "\n";
            String regexInsert = "(.{64})";
            String endMarker = "\n" + certMarker + "END CERTIFICATE" + certMarker;

            String base64Encoded = Base64.encodeToString(x509Certificate.getEncoded(), Base64.DEFAULT);
            return prependCert + base64Encoded.replaceAll(regexInsert, "$1\n") + endMarker;
        } catch(CertificateEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the same way as getSavedCertificate. A null input, an empty string or a parse error
     * gives null, and with several PEM blocks the last one wins.
     */
    protected static X509Certificate convertPemToX509Certificate(String pemAsString) {
        if(pemAsString == null) {
            return null;
        }
        BufferedInputStream bis = null;
        X509Certificate cert = null;

        try {
            InputStream pemInput = StreamUtils.stringToInputStream(pemAsString);
            bis = new BufferedInputStream(pemInput);

            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            while(bis.available() > 0) {
                cert = (X509Certificate) cf.generateCertificate(bis);
            }
        } catch(CertificateException | IOException e) {
            Log.e(TAG, "Unable to convert PEM into Certificate", e);
        } finally {
            if(bis != null) {
                try {
                    bis.close();
                } catch(IOException ignored) {}
            }
        }

        if(cert != null) {
            return cert;
        }
        return null;
    }

    /**
     * Only this overload checks the CN against UUID_PATTERN first and returns null on a mismatch.
     * The X509Certificate and String overloads pass the CN straight to UUID.fromString, which
     * throws IllegalArgumentException for a CN that is not a UUID.
     */
    public static UUID getCertificateCommonName(InputStream cert) {
        X509Certificate certificate = extractCertificate(cert);
        if(certificate == null) {
            return null;
        }
        String uuidString = getCertificateCN(certificate);
        if(uuidString != null && RegexPatterns.UUID_PATTERN.matcher(uuidString).matches()) {
            return UUID.fromString(uuidString);
        } else {
            return null;
        }
    }

    public static UUID getCertificateCommonName(X509Certificate certificate) {
        return UUID.fromString(getCertificateCN(certificate));
    }

    /**
     * Reads the subject's CN attribute through cryptacular's CertUtil.
     */
    private static String getCertificateCN(X509Certificate certificate) {
        return CertUtil.subjectCN(certificate);
    }

    public static UUID getCertificateCommonName(String pem) {
        return UUID.fromString(getCertificateCN(convertPemToX509Certificate(pem)));
    }
    // endregion

    // region Removal of Saved Data Methods
    public static boolean removeSavedCertificate(Context context, Account account, int energyboxPk) {
        // Setting the value to null removes the entry, and success is judged by reading back null.
        AccountManager am = AccountManager.get(context);
        am.setUserData(account, getPemKey(energyboxPk), null);

        try {
            if(am.getUserData(account, getPemKey(energyboxPk)) == null) {
                return true;
            } else {
                return false;
            }
        } catch(IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean removeSavedPrivateKey(Context context, Account account, int energyboxPk) {
        AccountManager am = AccountManager.get(context);
        am.setUserData(account, getPkKey(energyboxPk), null);

        try {
            if(am.getUserData(account, getPkKey(energyboxPk)) == null) {
                return true;
            } else {
                return false;
            }
        } catch(IllegalArgumentException e) {
            return false;
        }
    }
    // endregion

    // region Certificate Verification Methods
    public static PKIXCertPathBuilderResult verifyCertificate(Context context, String certificatePem) {
        return verify(context, convertPemToX509Certificate(certificatePem));
    }

    public static PKIXCertPathBuilderResult verifyCertificate(Context context, X509Certificate certificatePem) {
        return verify(context, certificatePem);
    }

    /**
     * Synchronized on the class, so concurrent calls take turns. Loads the bundled BKS resource
     * with the same decoded password and takes the chain of its first alias. Any failure is logged
     * and leaves the chain null, which leads to null.
     */
    private static synchronized PKIXCertPathBuilderResult verify(Context context, X509Certificate certificateChain) {
        Certificate[] sslCertChain = null;
        InputStream keyStoreStream = null;

        try {
            keyStoreStream = context.getResources().openRawResource(R.raw.mqtt_broker);

            KeyStore trustedKeystore = KeyStore.getInstance("BKS");
            String p0 = new String(EncoderOperations.decodeToString("UDB3M3IubGV5QzNydFBAc3MhCg==".getBytes())).trim();
            trustedKeystore.load(keyStoreStream, p0.toCharArray());
            String keyStoreAlias = trustedKeystore.aliases().nextElement();
            sslCertChain = trustedKeystore.getCertificateChain(keyStoreAlias);
        } catch(Exception e) {
            Log.e(TAG, "Error creating tmf", e);
        } finally {
            if(keyStoreStream != null) {
                try {
                    keyStoreStream.close();
                } catch(IOException ignored) {}
            }
        }

        if(sslCertChain == null) {
            return null;
        }

        Log.d(TAG, "chain size=" + sslCertChain.length);

        return null;
    }

    /**
     * Uses Bouncy Castle to build a PKIX path from endCertificate up to rootCertificate, the only
     * trust anchor. Returns null if any argument is null, and throws CertPathBuilderException when
     * no valid path exists.
     */
    private static synchronized PKIXCertPathBuilderResult verifyCertificate(X509Certificate endCertificate,
                                                                            X509Certificate rootCertificate,
                                                                            X509Certificate intermediateCertificate)
            throws InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException,
            CertPathBuilderException {
        if(endCertificate == null || rootCertificate == null || intermediateCertificate == null) {
            return null;
        }

        X509CertSelector target = new X509CertSelector();
        target.setCertificate(endCertificate);

        Set<TrustAnchor> trust = new HashSet<>();
        trust.add(new TrustAnchor(rootCertificate, null));

        PKIXBuilderParameters pkixParams = new PKIXBuilderParameters(trust, target);

        // With revocation checking off, no CRL or OCSP lookup takes place, so a revoked
        // certificate can still produce a path.
        pkixParams.setRevocationEnabled(false);

        // Each certificate goes into its own Collection store, and the builder draws candidate
        // certificates from every store added below.
        Set<X509Certificate> rootCertSet = new HashSet<>();
        rootCertSet.add(rootCertificate);

        CertStore rootCertStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(rootCertSet),
                "BC");

        Set<X509Certificate> intCaCertSet = new HashSet<>();
        intCaCertSet.add(intermediateCertificate);
        CertStore intermediateCaCertStore = CertStore.getInstance("Collection",
                new CollectionCertStoreParameters(intCaCertSet), "BC");

        Set<X509Certificate> endCertSet = new HashSet<>();
        endCertSet.add(endCertificate);
        CertStore endCertStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(endCertSet),
                "BC");

        pkixParams.addCertStore(rootCertStore);
        pkixParams.addCertStore(intermediateCaCertStore);
        pkixParams.addCertStore(endCertStore);

        CertPathBuilder builder = CertPathBuilder.getInstance("PKIX", "BC");
        // The cast holds because PKIX builders return a PKIXCertPathBuilderResult, which carries
        // the built path and the trust anchor used.
        PKIXCertPathBuilderResult result = (PKIXCertPathBuilderResult) builder.build(pkixParams);

        return result;
    }
    // endregion
}
