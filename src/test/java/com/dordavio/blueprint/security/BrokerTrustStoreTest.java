package com.dordavio.blueprint.security;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The broker trust store in res/raw (a BKS store opened with the password the code uses) holds the
 * chain [intermediate, root] of the local test broker (stubs/broker): a certificate that the
 * intermediate signed verifies, one from elsewhere does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrokerTrustStoreTest {

  @BeforeClass
  public static void platformProvider() {
    // Android's platform provides the BKS key store type; on the JVM Bouncy Castle does.
    Security.addProvider(new BouncyCastleProvider());
  }

  @Test
  public void theBrokerCertificateVerifiesAgainstTheStoredChain() throws Exception {
    String pem = new String(Files.readAllBytes(Paths.get("stubs/broker/broker.crt")), StandardCharsets.US_ASCII);
    String leaf = pem.substring(pem.indexOf("-----BEGIN"), pem.indexOf("-----END CERTIFICATE-----") + 25);
    assertNotNull(CertificateOperations.verifyCertificate(RuntimeEnvironment.getApplication(), leaf));
  }

  @Test
  public void aCertificateFromAnotherIssuerDoesNotVerify() throws Exception {
    try (InputStream in = getClass().getResourceAsStream("foreign.crt")) {
      String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
      assertNull(CertificateOperations.verifyCertificate(RuntimeEnvironment.getApplication(), pem));
    }
  }
}
