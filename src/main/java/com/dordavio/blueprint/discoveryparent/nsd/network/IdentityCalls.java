/*
 * Wraps HTTP calls to a device's identity and Zigbee endpoints. Each public method builds a new
 * Retrofit IdentityService for the given ip and port and returns that endpoint's RxJava
 * Observable, so the request runs only once the caller subscribes. Responses are parsed with Gson,
 * which reads the MAC address and install code from plain JSON strings.
 */
package com.dordavio.blueprint.discoveryparent.nsd.network;

import com.dordavio.blueprint.discoveryparent.discovery.models.ZigbeeNetworkState;
import com.dordavio.blueprint.discoveryparent.nsd.models.Identity;
import com.dordavio.blueprint.mqtt.model.InstallCode;
import com.dordavio.blueprint.mqtt.model.MacAddress;
import com.dordavio.blueprint.mqtt.zigbee.Provisioning;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

@Deprecated
public class IdentityCalls {



    /**
     * Synchronized, so concurrent callers build services one at a time. Nothing is cached, so
     * every call builds a fresh client and service.
     */
    private static synchronized IdentityService getIdentityService(String ip, String port) {
        Retrofit.Builder identityAdapter = getIdentityRestAdapter(ip, port);
        // the bridge sends its MAC address and install code as plain strings
        identityAdapter.addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                .registerTypeAdapter(MacAddress.class, (JsonDeserializer<MacAddress>) (json, type, context) -> new MacAddress(json.getAsString()))
                .registerTypeAdapter(InstallCode.class, (JsonDeserializer<InstallCode>) (json, type, context) -> new InstallCode(json.getAsString()))
                .create()));
        return identityAdapter.build().create(IdentityService.class);
    }

    private static Retrofit.Builder getIdentityRestAdapter(String ip, String port) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        return new Retrofit.Builder()
                .baseUrl("http://" + ip + ":" + port)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client);
    }


    /**
     * Posts the given body as the device's identity; the service adds the PKCS#12 content type
     * header.
     */
    public static Observable<String> installIdentity(String ip, String port, RequestBody requestBody) {
        return getIdentityService(ip, port).installIdentity(requestBody);
    }

    public static Observable<Identity> getIdentity(String ip, String port) {
        return getIdentityService(ip, port).getIdentity();
    }

    public static Observable<String> deleteIdentity(String ip, String port) {
        return getIdentityService(ip, port).deleteIdentity();
    }





    public static Observable<Provisioning> provisionZigbeeSe(String ip, String port) {
        return getIdentityService(ip, port).provisionZigbeeSe();
    }

    public static Observable<ZigbeeNetworkState> getZigbeeSeNetworkState(String ip, String port) {
        return getIdentityService(ip, port).getNetworkState();
    }


}
