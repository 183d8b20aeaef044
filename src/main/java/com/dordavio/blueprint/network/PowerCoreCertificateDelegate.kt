package com.dordavio.blueprint.network

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.models.PowerCoreCertificate
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.security.CertificateOperations
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.runBlocking

/**
 * Every read rebuilds the certificate from storage or the network, so no value is held between
 * reads.
 */
class PowerCoreCertificateDelegate : ReadWriteProperty<Any?, PowerCoreCertificate> {
	override fun getValue(thisRef: Any?, property: KProperty<*>): PowerCoreCertificate = buildCertificate()

	/**
	 * Writes are ignored; the value always comes from saved data or a fetch.
	 */
	override fun setValue(thisRef: Any?, property: KProperty<*>, value: PowerCoreCertificate) {}

	/**
	 * Attempts to load a cached certificate for the selected powercore to build the PowerCore certificate and
	 * if cached data is not found a network fetch is made for the certificate instead.
	 */
	private fun buildCertificate(): PowerCoreCertificate = runBlocking {
		// runBlocking blocks the calling thread until the lookups and any fetch finish.
		val privateKey = CertificateOperations.getSavedPrivateKey(AppState.context, DordavioApp.selectedAccount, PowerCore.siteId)
		val uuid = CertificateOperations.getUuidFromAccount(AppState.context, DordavioApp.selectedAccount, PowerCore.siteId)
		val pfx = CertificateOperations.getSavedCertificate(AppState.context, DordavioApp.selectedAccount, PowerCore.siteId)

		// A missing private key, UUID or certificate triggers a full fetch, since all three are
		// needed to build one.
		if (privateKey == null || uuid == null || pfx == null)
			fetchCertificate()
		else
			PowerCoreCertificate(pfx, uuid, privateKey)
	}

	/**
	 * Fetches a fresh certificate from the server and hands it to PowerCore for handling.
	 *
	 * @return The certificate associated with the selected powercore.
	 */
	suspend fun fetchCertificate(): PowerCoreCertificate = suspendCoroutine { continuation ->
		PowerCore.apiClient().getPowerCoreCertificate(object : ApiClient.ResponseCallback {
			override fun onSuccess(result: Any?) {
				val cert = result as PowerCoreCertificate
				// PowerCore handles the PFX before the caller is resumed with it.
				PowerCore.handlePfx(cert)
				continuation.resume(cert)
			}

			override fun onError(exception: ApiException) {
				// The error is rethrown to the caller, and through runBlocking to the property
				// read.
				continuation.resumeWithException(exception)
			}
		})
	}
}
