/*
 * Gives an OkHttp ResponseBody with no content that still declares a JSON content type.
 */
package com.dordavio.blueprint.apiclient.models

import java.nio.charset.Charset

import okhttp3.MediaType
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource

class EmptyBody : ResponseBody() {

    override fun contentType(): MediaType? {
        return MediaType.parse("application/json")
    }

    override fun source(): BufferedSource {
        // Each call builds a fresh in-memory buffer, so reading one source leaves later calls
        // unaffected.
        return Buffer().writeString("", Charset.forName("UTF-8"))
    }

    /**
     * Zero matches the empty source.
     */
    override fun contentLength(): Long {
        return 0
    }

}
