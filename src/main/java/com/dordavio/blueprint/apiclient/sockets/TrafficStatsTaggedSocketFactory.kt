package com.dordavio.blueprint.apiclient.sockets

import android.net.TrafficStats
import java.net.InetAddress
import java.net.Socket
import javax.net.SocketFactory

/**
 * Tags the traffic of every socket it makes, so the API's traffic shows apart in the system's
 * network statistics. The sockets themselves come from the given factory.
 */
class TrafficStatsTaggedSocketFactory(private val delegate: SocketFactory) : SocketFactory() {

    private fun <T : Socket> tagged(make: () -> T): T {
        TrafficStats.setThreadStatsTag(TAG)
        return make()
    }

    override fun createSocket(): Socket = tagged { delegate.createSocket() }

    override fun createSocket(host: String?, port: Int): Socket = tagged { delegate.createSocket(host, port) }

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
            tagged { delegate.createSocket(host, port, localHost, localPort) }

    override fun createSocket(host: InetAddress?, port: Int): Socket = tagged { delegate.createSocket(host, port) }

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
            tagged { delegate.createSocket(address, port, localAddress, localPort) }

    companion object {
        private const val TAG = 0x0D0D
    }
}
