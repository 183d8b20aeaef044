/*
 * Builds a certificate, private key and UUID from a PFX response body, keeping the raw bytes too.
 */
package com.dordavio.blueprint.apiclient.models

import com.dordavio.blueprint.security.CertificateOperations

import java.io.ByteArrayInputStream
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.UUID

import okhttp3.ResponseBody

class PowerCoreCertificate(var certificate: X509Certificate?,
                           var uuid: UUID?,
                           var privateKey: PrivateKey?) {

    var bytes: ByteArray? = null
        get() = field

    /**
     * A null body becomes an empty array rather than failing here, leaving the extraction calls to
     * handle no data.
     */
    constructor(pfx: ResponseBody?) : this(null, null, null) {
        // The body is read once into memory, since a ResponseBody can be consumed only once.
        val pfxBytes = pfx?.bytes() ?: ByteArray(0)
        bytes = pfxBytes
        // Each extraction gets its own stream over the same bytes, so one call reading to the end
        // does not leave the next with nothing.
        certificate = CertificateOperations.extractCertificate(ByteArrayInputStream(pfxBytes))
        privateKey = CertificateOperations.extractPrivateKey(ByteArrayInputStream(pfxBytes))
        uuid = CertificateOperations.getCertificateCommonName(ByteArrayInputStream(pfxBytes))
    }

    override fun toString(): String {
        return "uuid=$uuid, certificate=${CertificateOperations.getCertificateCommonName(certificate)}, privateKey=${privateKey?.algorithm}"
    }

    // Destructures as (uuid, certificate, privateKey)
    operator fun component1(): UUID? = uuid

    operator fun component2(): X509Certificate? = certificate

    operator fun component3(): PrivateKey? = privateKey

}
