/*
 * Handles the client certificate for the current account and site. It reads the saved key, UUID
 * and certificate, fetches new ones through the API client, and checks and saves them through
 * handlePfx. It also removes a saved certificate that expires too soon. The site id and client
 * come from AppState.
 */
package com.dordavio.blueprint.network

import android.util.Log

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.apiclient.models.PowerCoreCertificate
import com.dordavio.blueprint.apiclientrx.ApiClientRx
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.security.CertificateOperations

import io.reactivex.schedulers.Schedulers

import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.Date
import java.util.UUID

import kotlin.jvm.JvmStatic

object PowerCore {

    /**
     * The backing value is never read: the getter always asks the API client and falls back to -1.
     */
    internal var siteId = -1
        get() = apiClient().customerSiteId ?: -1

    @JvmStatic
    fun apiClient() = AppState.apiClient as PowerCoreApiClient

    /**
     * Returns null if any saved part is missing, or if a uuid is given and differs from the stored
     * one. Passing null skips the UUID check.
     */
    @JvmStatic
    @JvmOverloads
    fun certificate(uuid: UUID? = null): PowerCoreCertificate? {
        val pk = CertificateOperations.getSavedPrivateKey(AppState.context, DordavioApp.selectedAccount, siteId)
        val uuidFromAccount = CertificateOperations.getUuidFromAccount(AppState.context, DordavioApp.selectedAccount, siteId)
        val cert = CertificateOperations.getSavedCertificate(AppState.context, DordavioApp.selectedAccount, siteId)
        return if (pk == null || uuidFromAccount == null || cert == null) {
            Log.d(this::class.java.simpleName, "certificate unable to be created")
            null
        } else {
            if (uuid == null || (uuid == uuidFromAccount)) PowerCoreCertificate(cert, uuidFromAccount, pk) else null
        }
    }

    @JvmStatic
    fun fetch(callback: CertificateFetchCallback? = null) {

        // The returned Disposable is not kept, so nothing here can cancel the request.
        ApiClientRx.getPowerCoreCertificate(apiClient())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { Log.d(this::class.java.simpleName, "fetching certificate from PC") }
            .doOnComplete { Log.d(this::class.java.simpleName, "successfully fetched certificate from PC") }
            .doOnError { Log.d(this::class.java.simpleName, "error fetching certificate from PC") }
            .subscribe({ fetched ->
                handlePfx(fetched)
                // The certificate is saved through handlePfx before this runs; the callback gets it
                // only when it has every part, even if it could not be saved. With no observeOn,
                // the callback runs on an io thread. Errors are printed and passed to the
                // callback.
                handlePfx(fetched, save = false, callback = object : Callback {
                    override fun error(throwable: Throwable) {
                        throwable.printStackTrace()
                        callback?.onCertificateError(throwable)
                    }

                    override fun success(bytes: ByteArray, certificate: X509Certificate, privateKey: PrivateKey, uuid: UUID) {
                        callback?.onCertificateReceived(fetched)
                    }
                })
            }, { it.printStackTrace(); callback?.onCertificateError(it) })
    }

    /**
     * Checks the cert, then the UUID, X509, private key and bytes, and reports only the first
     * missing one. With save false, a complete cert goes straight to success. Otherwise success
     * waits for save to return true.
     */
    @JvmStatic
    @JvmOverloads
    fun handlePfx(cert: PowerCoreCertificate?, save: Boolean = true, callback: Callback? = null) {
        if (cert == null) {
            callback?.error(Throwable("Unable to read pfx"))
            return
        }
        val (uuid, x509, pk) = cert
        if (uuid == null) {
            callback?.error(Throwable("Unable to read UUID"))
        } else if (x509 == null) {
            callback?.error(Throwable("Unable to read X509"))
        } else if (pk == null) {
            callback?.error(Throwable("Unable to read private key"))
        } else {
            val bytes = cert.bytes
            if (bytes == null) {
                callback?.error(Throwable("bytes of certificate is null"))
            } else if (!save) {
                callback?.success(bytes, x509, pk, uuid)
            } else if (save(cert)) {
                Log.d(this::class.java.simpleName, "PC certificated successfully saved to account")
                callback?.success(bytes, x509, pk, uuid)
            } else {
                callback?.error(Throwable("Unable to save certificate"))
            }
        }
    }

    /**
     * False when the certificate or its expiry date is null, so such a cert never counts as
     * expiring.
     */
    @JvmStatic
    fun PowerCoreCertificate.certificateExpiresBefore(date: Date) = certificate?.notAfter?.before(date) == true

    @JvmStatic
    fun PowerCoreCertificate.removeIfExpiresBefore(date: Date): PowerCoreCertificate? {
        // Both branches return from the function. After removing the saved certificate for the
        // selected account and site, which need not be this receiver, it returns null. Otherwise
        // it returns the receiver.
        certificateExpiresBefore(date)
            .apply {
                if (this) {
                    CertificateOperations.removeSavedCertificate(AppState.context, DordavioApp.selectedAccount, siteId)
                    return null
                } else
                    return this@removeIfExpiresBefore
            }
    }

    /**
     * Writes under the API client's account and the current site id, and returns the store's
     * success flag, which handlePfx turns into success or error.
     */
    private fun save(cert: PowerCoreCertificate): Boolean {
        return CertificateOperations.saveDataToAccount(
            AppState.context,
            apiClient().account,
            cert.certificate,
            cert.privateKey,
            cert.uuid,
            siteId
        )
    }

    /**
     * This fetch-level callback gets the whole certificate, while Callback gets its checked parts.
     */
    interface CertificateFetchCallback {
        fun onCertificateReceived(certificate: PowerCoreCertificate)
        fun onCertificateError(throwable: Throwable)
    }

    interface Callback {
        fun error(throwable: Throwable)
        fun success(bytes: ByteArray, certificate: X509Certificate, privateKey: PrivateKey, uuid: UUID)
    }
}
