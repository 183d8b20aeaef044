package com.dordavio.blueprint.apiclientrx

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.models.EnergyBridgeRegistration
import com.dordavio.blueprint.apiclient.models.LoginModel
import com.dordavio.blueprint.apiclient.models.PowerCoreCertificate
import com.dordavio.blueprint.apiclient.models.access.Bridge
import com.dordavio.blueprint.apiclient.models.access.CustomerLookupData
import com.dordavio.blueprint.apiclientrx.internal.actions.GetEnergyBridgeSupplier
import com.dordavio.blueprint.apiclientrx.internal.actions.GetPowerCoreCertificateSupplier
import com.dordavio.blueprint.apiclientrx.internal.actions.InvalidateAuthTokenSupplier
import com.dordavio.blueprint.apiclientrx.internal.actions.LocateEnergyBridgeSupplier
import com.dordavio.blueprint.apiclientrx.internal.actions.LookupSupplier
import com.dordavio.blueprint.apiclientrx.internal.actions.RegisterEnergyBridgeSupplier
import com.dordavio.blueprint.apiclientrx.internal.actions.RegisterSupplier
import com.dordavio.blueprint.apiclientrx.internal.actions.RemoveEnergyBridgeSupplier

import io.reactivex.Maybe

/**
 * Maybe fronts for the callback calls of [ApiClient]. Each subscription sends a new request; a
 * null client sends nothing and never signals.
 */
object ApiClientRx {

    @JvmStatic
    @JvmOverloads
    fun lookup(auth: LoginModel? = null, client: ApiClient?): Maybe<CustomerLookupData> =
            Maybe.wrap(LookupSupplier(auth, client))

    @JvmStatic
    @JvmOverloads
    fun register(auth: LoginModel? = null, client: ApiClient?): Maybe<CustomerLookupData> =
            Maybe.wrap(RegisterSupplier(auth, client))

    @JvmStatic
    @JvmOverloads
    fun invalidateAuthToken(auth: LoginModel? = null, client: ApiClient?): Maybe<String> =
            Maybe.wrap(InvalidateAuthTokenSupplier(auth, client))

    @JvmStatic
    fun getEnergyBridge(client: ApiClient?): Maybe<Bridge> =
            Maybe.wrap(GetEnergyBridgeSupplier(client))

    @JvmStatic
    fun removeEnergyBridge(client: ApiClient?): Maybe<Boolean> =
            Maybe.wrap(RemoveEnergyBridgeSupplier(client))

    @JvmStatic
    fun locateEnergyBridge(uuid: String, client: ApiClient?): Maybe<Int> =
            Maybe.wrap(LocateEnergyBridgeSupplier(uuid, client))

    @JvmStatic
    fun registerEnergyBridge(registration: EnergyBridgeRegistration, client: ApiClient?): Maybe<PowerCoreCertificate> =
            Maybe.wrap(RegisterEnergyBridgeSupplier(registration, client))

    @JvmStatic
    fun getPowerCoreCertificate(client: ApiClient?): Maybe<PowerCoreCertificate> =
            Maybe.wrap(GetPowerCoreCertificateSupplier(client))
}
