/*
 * Implements the customer lookup cache. Reading parses the client's LOOKUP_FILE contents as
 * CustomerLookupData using the client's Gson setup, and writing delegates to the data's own save.
 */
package com.dordavio.blueprint.network

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.models.access.CustomerLookupData
import com.dordavio.blueprint.commons.log
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.files.FileWriter
import com.dordavio.blueprint.util.Try

internal class PowerCoreApiClientCustomerLookupCache(private val client: PowerCoreApiClient) : ApiClient.OnCustomerLookupCache {
    override fun fromCache(): CustomerLookupData? {
        val data = FileWriter.getDataAsString(client.LOOKUP_FILE)
        // Any exception from parsing is swallowed by Try and becomes null, which reads as a cache
        // miss.
        val cache = Try { client.getGsonBuilder().create().fromJson(data, CustomerLookupData::class.java) }.getOrElse(null)
        log("PowerCoreApiClient", "customer lookup cache ret=" + (cache?.isValid() ?: false), Logger.Filter.RETROFIT)
        // The log reports isValid, but the object is returned even when that check is false.
        return cache
    }

    override fun toCache(data: CustomerLookupData?) {
        data?.save()
    }
}
