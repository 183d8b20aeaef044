package com.dordavio.blueprint.security;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.Patterns;
import com.dordavio.blueprint.commons.utils.StringUtil;
import com.dordavio.blueprint.util.SettingsHelper;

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

/**
 * Static helpers that store a certificate, private key and UUID per numbered slot in
 * AccountManager user data. They also parse PKCS#12 and PEM input, run RSA encryption, and check a
 * certificate against the broker chain bundled as a raw resource.
 */
public class CertificateOperations {

    /**
     * Key templates for AccountManager user data, where %d is the slot id: slot 2 maps to
     * "dordavio_eb_pem_2". EbBindingOperations formats the same templates, so renaming one leaves
     * stored entries unreachable.
     */
    protected static final String ARG_EB_PEM = "dordavio_eb_pem_%d";
    protected static final String ARG_EB_PKEY = "dordavio_eb_pkey_%d";
    protected static final String ARG_EB_UUID = "dordavio_eb_uuid_%d";
    private final static String TAG = CertificateOperations.class.getSimpleName();

    /*
     * HELPER FUNCTIONS
     */
    private static String getPemKey(int id) {
        // Locale.US keeps %d as ASCII digits. A locale with other digits would produce a different
        // key for the same id and miss stored data.
        return String.format(Locale.US, ARG_EB_PEM, id);
    }

    private static String getPkKey(int id) {
        return String.format(Locale.US, ARG_EB_PKEY, id);
    }

    private static String getUuidKey(int id) {
        return String.format(Locale.US, ARG_EB_UUID, id);
    }

    /**
     * Saves specifics to an associated account with the device.
     *
     * @param context        context
     * @param account        object to associate the RSA pair with
     * @param x509Certificate RSA public key
     * @param privateKey     RSA private key
     * @return true|false
     */
    public static boolean saveDataToAccount(Context context, Account account,
                                            X509Certificate x509Certificate, PrivateKey privateKey,
                                            UUID ebUuid, int ebId) {
        // Short-circuit order is certificate, then key, then UUID. A failure stops the later
        // writes but keeps the earlier ones, so false can mean a partial save for this slot.
        return (saveCertificateToAccount(context, account, x509Certificate, ebId) &&
                savePrivateKeyToAccount(context, account, privateKey, ebId) &&
                saveUuidToAccount(context, account, ebUuid, ebId));
    }

    /**
     * Saves a given certificate as a PEM string in the keychain associated with a specific account.
     *
     * @param context context
     * @param account account object as a container
     * @param x509Certificate RSA public key
     * @return true|false
     */
    private static boolean saveCertificateToAccount(Context context, Account account,
            X509Certificate x509Certificate, int ebId) {
        AccountManager manager = AccountManager.get(context);
        try {
            // A null result from the conversion is passed to setUserData, which clears the entry.
            // The read-back below then returns false.
            String pem = convertX509CertificateToPem(x509Certificate);
            manager.setUserData(account, getPemKey(ebId), pem);
            // setUserData returns nothing, so the value is read back to confirm the write.
            return manager.getUserData(account, getPemKey(ebId)) != null;
        } catch (IllegalArgumentException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Saves a given private key in the keychain associated with a specific account.
     *
     * @param context context
     * @param account account object as a container
     * @param privateKey RSA private key
     * @return true|false
     */
    private static boolean savePrivateKeyToAccount(Context context, Account account,
                                                   PrivateKey privateKey, int ebId) {
        AccountManager manager = AccountManager.get(context);
        try {
            // Stores getEncoded() as Base64. getSavedPrivateKey decodes it with
            // PKCS8EncodedKeySpec, so the key must encode as PKCS#8. A null key throws
            // NullPointerException, caught below as false.
            manager.setUserData(account, getPkKey(ebId), Base64.encodeToString(privateKey.getEncoded(), Base64.DEFAULT));
            return manager.getUserData(account, getPkKey(ebId)) != null;
        } catch (IllegalArgumentException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Saves an identifying UUID to associate the keypairs to
     *
     * @param context context
     * @param account account object as a container
     * @param uuid    identifying uuid
     * @return true|false
     */
    private static boolean saveUuidToAccount(Context context, Account account, UUID uuid, int ebId) {
        AccountManager manager = AccountManager.get(context);
        try {
            // A null uuid throws NullPointerException here and the method returns false.
            manager.setUserData(account, getUuidKey(ebId), uuid.toString());
            return manager.getUserData(account, getUuidKey(ebId)) != null;
        } catch (IllegalArgumentException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Retrieves stored certificate
     *
     * @param context context
     * @param account account object as a container
     * @return PEM string (null if not found)
     */
    private static String readCertificateFromAccount(Context context, Account account, int ebId) {
        AccountManager manager = AccountManager.get(context);
        try {
            return manager.getUserData(account, getPemKey(ebId));
        } catch (IllegalArgumentException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Retrieves stored uuid
     *
     * @param context context
     * @param account account object as a container
     * @return UUID (null if not found)
     */
    public static UUID getUuidFromAccount(Context context, Account account, int ebId) {
        AccountManager manager = AccountManager.get(context);
        try {
            String uuid = manager.getUserData(account, getUuidKey(ebId));
            if (uuid != null) {
                // UUID.fromString throws IllegalArgumentException on a malformed stored value. It
                // is caught below, so bad data reads as null.
                return UUID.fromString(uuid);
            }
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Retrieves the saved private key (if exists) and returns it
     *
     * @param context context
     * @param account account
     * @return the PrivateKey (null if not initialized)
     */
    public static PrivateKey getSavedPrivateKey(Context context, Account account, int ebId) {
        AccountManager manager = AccountManager.get(context);
        String encodedKey;
        try {
            encodedKey = manager.getUserData(account, getPkKey(ebId));
        } catch (IllegalArgumentException e) {
            encodedKey = null;
        } catch (NullPointerException e) {
            encodedKey = null;
        }

        if (encodedKey == null) {
            return null;
        } else {
            try {
                // Keys are decoded as RSA only. A stored key that is not RSA fails with
                // InvalidKeySpecException and yields null.
                KeyFactory kf = KeyFactory.getInstance("RSA");
                byte[] decoded = Base64.decode(encodedKey, Base64.DEFAULT);
                PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decoded);
                return kf.generatePrivate(keySpec);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Retrieves the saved certificate (if exists) and returns it
     *
     * @param context context
     * @return the X509Certificate (null if not initialized)
     */
    public static X509Certificate getSavedCertificate(Context context, Account account, int ebId) {
        String certificateString = readCertificateFromAccount(context, account, ebId);
        if (certificateString == null) {
            Log.e(TAG, "PEM was unable to be read from account. Nonexistent or invalid?");
            return null;
        }

        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(StringUtil.toInputStream(certificateString));
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate certificate = null;
            // Parses certificates until the stream is exhausted and keeps only the last one, so in
            // a multi-certificate PEM the final block wins. An empty string returns null.
            while (in.available() > 0) {
                certificate = (X509Certificate) certFactory.generateCertificate(in);
            }
            return certificate;

        } catch (CertificateException | IOException e) {
            Log.e(TAG, "Error retrieving saved certificate", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Get an array of X509Certificates from a P12 formatted InputStream.
     *
     * @param inputStream source
     * @return chain of certificates or null
     */
    private static Certificate[] getCertificateChain(InputStream inputStream) {
        Certificate[] certificates = null;
        try {
            KeyStore ks;
            ks = java.security.KeyStore.getInstance("pkcs12");
            ks.load(inputStream, "<KEYSTORE_PASSWORD>".toCharArray());
            // Only the first alias is used. An empty keystore makes nextElement throw
            // NoSuchElementException, which is not among the caught types and reaches the caller.
            String alias = ks.aliases().nextElement();
            certificates = ks.getCertificateChain(alias);
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed even on success. extractPrivateKey needs a fresh stream
                // over the same P12 data.
                inputStream.close();
            } catch (IOException e) {
            }
        }
        return certificates;
    }

    /**
     * Extracts the certificate from a P12 formatted InputStream
     *
     * @param inputStream The source to read the certificate from.
     *
     * @return The X509Certificate
     */
    public static X509Certificate extractCertificate(InputStream inputStream) {
        X509Certificate certificate = null;
        Certificate[] certificatesChain = getCertificateChain(inputStream);
        if (certificatesChain != null) {
            // Index 0 of a keystore chain is the entry's own certificate. A null chain, from a
            // failed load or an alias without a chain, yields null.
            certificate = ((X509Certificate) certificatesChain[0]);
        }
        return certificate;
    }

    /**
     * Extracts the private key from a P12 formatted InputStream
     *
     * @param inputStream The source to read the private key from.
     *
     * @return The PrivateKey
     */
    public static PrivateKey extractPrivateKey(InputStream inputStream) {
        KeyStore ks;
        try {
            ks = java.security.KeyStore.getInstance("pkcs12");
            ks.load(inputStream, "<KEYSTORE_PASSWORD>".toCharArray());
            String alias = ks.aliases().nextElement();
            // The key is unlocked with the same password as the store. Unlike getCertificateChain,
            // this method leaves the stream open; the caller owns it.
            PrivateKey pk = (PrivateKey) ks.getKey(alias, "<KEYSTORE_PASSWORD>".toCharArray());
            return pk;
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypts the data using the public key
     *
     * @param publicKey The PublicKey to encrypt with.
     * @param data The String to encrypt.
     *
     * @return byte[] The encrypted data
     */
    public static byte[] encrypt(PublicKey publicKey, String data) {
        // The plaintext must fit in a single RSA block with OAEP overhead. Longer input fails with
        // IllegalBlockSizeException and the result is null.
        return encrypt("RSA/NONE/OAEPPadding", publicKey, data);
    }

    /**
     * Encrypts the data using the public key
     *
     * @param transform type of transformation
     * @param publicKey The PublicKey to encrypt with.
     * @param data The String to encrypt.
     *
     * @return byte[] The encrypted data
     */
    public static byte[] encrypt(String transform, PublicKey publicKey, String data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance(transform);
            c.init(Cipher.ENCRYPT_MODE, publicKey);
            // getBytes uses the platform default charset, which is UTF-8 on Android. Whoever reads
            // the decrypted bytes must decode them with the same charset.
            return c.doFinal(data.getBytes());
        } catch (BadPaddingException | IllegalBlockSizeException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decrypts the data using the private key
     *
     * @param privateKey The PrivateKey to decrypt with.
     * @param data The byte[] to decrypt.
     *
     * @return byte[] The decrypted data or null.
     */
    public static byte[] decrypt(PrivateKey privateKey, byte[] data) {
        return decrypt("RSA/NONE/OAEPPadding", privateKey, data);
    }

    /**
     * Decrypts the data using the private key
     *
     * @param transform type of transformation
     * @param privateKey The PrivateKey to decrypt with.
     * @param data The byte[] to decrypt.
     *
     * @return byte[] The decrypted data or null.
     */
    public static byte[] decrypt(String transform, PrivateKey privateKey, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance(transform);
            c.init(Cipher.DECRYPT_MODE, privateKey);
            // Returns null when the padding check fails, for example with the wrong key or a
            // different transform than the one used to encrypt.
            return c.doFinal(data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts the X509Certificate into the PEM format
     *
     * @param x509Certificate The x509Certificate
     *
     * @return PEM format or null
     */
    public static String convertX509CertificateToPem(X509Certificate x509Certificate) {
        try {
            // A null certificate throws NullPointerException here. It is not caught in this
            // method, but saveCertificateToAccount catches it.
            String base64Ascii = Base64.encodeToString(x509Certificate.getEncoded(), Base64.DEFAULT);
            base64Ascii = base64Ascii.replaceAll("(.{64})", "$1\n");
            return "-----BEGIN CERTIFICATE-----\n" + base64Ascii + "\n-----END CERTIFICATE-----";
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts the PEM format into the X509Certificate
     *
     * @param pem PEM formatted string of the certificate
     *
     * @return X509Certificate or null
     */
    protected static X509Certificate convertPemToX509Certificate(String pem) {
        if (pem == null) {
            return null;
        }

        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(StringUtil.toInputStream(pem));
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate certificate = null;
            // Same loop as getSavedCertificate: the last certificate in the PEM wins, and an empty
            // string yields null.
            while (in.available() > 0) {
                certificate = (X509Certificate) certFactory.generateCertificate(in);
            }
            return certificate;

        } catch (CertificateException | IOException e) {
            Log.e(TAG, "Unable to convert PEM into Certificate", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Extracts the Common Name UUID from a P12 formatted InputStream.
     *
     * @param inputStream The source to read the certificate from.
     *
     * @return UUID or null if the common name is not a UUID
     */
    public static UUID getCertificateCommonName(InputStream inputStream) {
        X509Certificate certificate = CertificateOperations.extractCertificate(inputStream);
        if (certificate == null) {
            return null;
        }
        String cn = getCertificateCN(certificate);
        // The pattern check guards UUID.fromString, so a common name that is not a UUID returns
        // null instead of throwing.
        if (cn != null && Patterns.UUID.matcher(cn).matches()) {
            return UUID.fromString(cn);
        }
        return null;
    }

    /**
     * Extracts the Common Name UUID from a certificate.
     *
     * @param certificate The certificate to read the common name from.
     *
     * @return UUID
     */
    public static UUID getCertificateCommonName(X509Certificate certificate) {
        // No pattern check here. A common name that is not a UUID throws IllegalArgumentException.
        return UUID.fromString(getCertificateCN(certificate));
    }

    public static UUID getCertificateCommonName(String pem) {
        // A PEM that fails to parse passes a null certificate on to getCertificateCN.
        X509Certificate certificate = convertPemToX509Certificate(pem);
        return UUID.fromString(getCertificateCN(certificate));
    }

    private static String getCertificateCN(X509Certificate certificate) {
        return CertUtil.subjectCN(certificate);
    }

    /**
     * Removes any stored certificate from AccountManager.
     *
     * @param context context
     * @param account account object as a container
     * @param ebId 0 based id
     * @return true|false
     */
    public static boolean removeSavedCertificate(Context context, Account account, int ebId) {
        AccountManager manager = AccountManager.get(context);
        // Setting null deletes the entry. This call sits outside the try, so an
        // IllegalArgumentException it throws reaches the caller. Only the certificate is removed;
        // the key and UUID entries remain.
        manager.setUserData(account, getPemKey(ebId), null);
        try {
            return manager.getUserData(account, getPemKey(ebId)) == null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Removes any stored private key from AccountManager.
     *
     * @param context context
     * @param account account object as a container
     * @param ebId 0 based id
     * @return true|false
     */
    public static boolean removeSavedPrivateKey(Context context, Account account, int ebId) {
        AccountManager manager = AccountManager.get(context);
        // Same pattern as removeSavedCertificate. The certificate and UUID entries for the slot
        // are left in place.
        manager.setUserData(account, getPkKey(ebId), null);
        try {
            return manager.getUserData(account, getPkKey(ebId)) == null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Verifies the certification trust of the device.
     *
     * @param context     android context
     * @param certificate the certificate to verify
     * @return results of the chain path validation
     */
    public static PKIXCertPathBuilderResult verifyCertificate(Context context, String certificate) {
        return CertificateOperations.verify(context, convertPemToX509Certificate(certificate));
    }

    public static PKIXCertPathBuilderResult verifyCertificate(Context context, X509Certificate certificate) {
        return CertificateOperations.verify(context, certificate);
    }

    private synchronized static PKIXCertPathBuilderResult verify(Context context, X509Certificate certificate) {

        Certificate[] chain = null;
        try {
            InputStream bksis;
            // An environment name containing "aws" selects the alternate broker keystore.
            // EbBindingOperations.generateTrustManagerFactory makes the same choice, so the two
            // must change together.
            if (SettingsHelper.getMqttEnvironment(context).contains("aws")) {
                bksis = context.getResources().openRawResource(R.raw.aws_mqtt_broker);
            } else {
                bksis = context.getResources().openRawResource(R.raw.mqtt_broker);
            }
            KeyStore bks = KeyStore.getInstance("BKS");
            try {
                bks.load(bksis, "<KEYSTORE_PASSWORD>".toCharArray());
            } finally {
                bksis.close();
            }
            // Only the first alias is read. Any failure, including an empty keystore, leaves chain
            // null and is reported below.
            String alias = bks.aliases().nextElement();
            chain = bks.getCertificateChain(alias);
        } catch (Exception e) {
            Log.e(TAG, "Error creating tmf", e);
        }

        Log.d(TAG, "chain size=" + (chain != null ? chain.length : 0));
        // Needs at least two entries. The last is taken as the root and the one before it as the
        // intermediate, so a two-entry chain is read as [intermediate, root].
        if (chain == null || chain.length < 2
                || !(chain[chain.length - 1] instanceof X509Certificate)
                || !(chain[chain.length - 2] instanceof X509Certificate)) {
            Log.e(TAG, "Broker chain unavailable for path validation");
            return null;
        }

        // Validate the certificate against the root and intermediate of the broker chain.
        X509Certificate rootCA = (X509Certificate) chain[chain.length - 1];
        X509Certificate intermediate = (X509Certificate) chain[chain.length - 2];
        try {
            // Callers get null both when the broker chain is unavailable and when no valid path
            // exists. A null result therefore means not verified, whatever the cause.
            return verifyCertificate(certificate, rootCA, intermediate);
        } catch (InvalidAlgorithmParameterException | NoSuchProviderException
                | NoSuchAlgorithmException | CertPathBuilderException e) {
            Log.e(TAG, "Certificate path validation failed", e);
        }
        return null;
    }

    /**
     * @param certificate the certificate to verify
     * @param rootCA the trusted root certificate
     * @param intermediate the intermediate CA certificate
     * @return results for the validated chain
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchProviderException
     * @throws NoSuchAlgorithmException
     * @throws CertPathBuilderException
     */
    private synchronized static PKIXCertPathBuilderResult verifyCertificate(X509Certificate certificate, X509Certificate rootCA, X509Certificate intermediate)
            throws InvalidAlgorithmParameterException, NoSuchProviderException,
            NoSuchAlgorithmException, CertPathBuilderException {
        // Any null argument returns null without building, for example when a PEM failed to parse.
        if (certificate != null && rootCA != null && intermediate != null) {
            // Target constraint: the certificate to verify.
            X509CertSelector target = new X509CertSelector();
            target.setCertificate(certificate);

            // Create a trust anchor based on the root certificate.
            Set<TrustAnchor> trustAnchors = new HashSet<>();
            // A null name-constraints argument puts no name restriction on the anchor.
            trustAnchors.add(new TrustAnchor(rootCA, null));

            // Configure the PKIX certificate builder algorithm parameters.
            PKIXBuilderParameters pkixParams = new PKIXBuilderParameters(trustAnchors, target);

            // Disable CRL checks.
            pkixParams.setRevocationEnabled(false);

            // Add the root CA Cert
            Set rootStoreSet = new HashSet();
            rootStoreSet.add(rootCA);
            // Requires the Bouncy Castle provider under the name "BC". Without it this throws
            // NoSuchProviderException.
            CertStore rootStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(rootStoreSet), "BC");

            // Add the Intermediate CA Cert
            Set intermediateSet = new HashSet();
            intermediateSet.add(intermediate);
            CertStore intermediateStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(intermediateSet), "BC");

            // Add the certificate
            Set certificateSet = new HashSet();
            certificateSet.add(certificate);
            CertStore certificateStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(certificateSet), "BC");

            // The builder looks for issuers in these stores. The intermediate store supplies the
            // link from the target up to the root anchor.
            pkixParams.addCertStore(rootStore);
            pkixParams.addCertStore(intermediateStore);
            // The selector matches the target only against certificates in these stores, so the
            // target's own store must be included.
            pkixParams.addCertStore(certificateStore);

            // Build and verify the certification chain using the given PKIX parameters.
            CertPathBuilder builder = CertPathBuilder.getInstance("PKIX", "BC");
            // Throws CertPathBuilderException when no path from the target to the root can be
            // built. The returned path holds the target and intermediate; the root appears as the
            // trust anchor.
            return (PKIXCertPathBuilderResult) builder.build(pkixParams);
        }
        return null;
    }

}
