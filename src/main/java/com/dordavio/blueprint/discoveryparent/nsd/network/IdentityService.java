/*
 * Declares the device's REST endpoints for Retrofit: posting, reading and deleting the identity at
 * /identity, and reading Zigbee provisioning data and network state. Paths are relative to the
 * base URL that IdentityCalls supplies, and each call returns an Observable of the parsed body.
 */
package com.dordavio.blueprint.discoveryparent.nsd.network;

import com.dordavio.blueprint.discoveryparent.discovery.models.ZigbeeNetworkState;
import com.dordavio.blueprint.discoveryparent.nsd.models.Identity;
import com.dordavio.blueprint.mqtt.zigbee.Provisioning;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

@Deprecated
interface IdentityService {

    String IDENTITY_URI = "/identity";
    String ZIGBEE_INSTALL_URI = "/zigbee/se/install";
    String ZIGBEE_NETWORK_URI = "/zigbee/se/network";


    /**
     * Sends the identity body with a PKCS#12 content type header.
     */
    @Headers("Content-Type: application/x-pkcs12")
    @POST(IDENTITY_URI)
    Observable<String> installIdentity(@Body RequestBody body);

    @GET(IDENTITY_URI)
    Observable<Identity> getIdentity();

    @DELETE(IDENTITY_URI)
    Observable<String> deleteIdentity();



    @GET(ZIGBEE_INSTALL_URI)
    Observable<Provisioning> provisionZigbeeSe();

    @GET(ZIGBEE_NETWORK_URI)
    Observable<ZigbeeNetworkState> getNetworkState();





}
