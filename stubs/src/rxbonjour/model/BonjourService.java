// Stand-in for rxbonjour 1.x's resolved service (see rxbonjour.RxBonjour).
package rxbonjour.model;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

/**
 * Holds a service; v4Host or v6Host repeats host when the address is of that family, or is null
 * otherwise.
 */
public class BonjourService {

    private final String name;
    private final String type;
    private final InetAddress host;
    private final Inet4Address v4Host;
    private final Inet6Address v6Host;
    private final int port;

    public BonjourService(String name, String type, InetAddress host, Inet4Address v4Host, Inet6Address v6Host, int port) {
        this.name = name;
        this.type = type;
        this.host = host;
        this.v4Host = v4Host;
        this.v6Host = v6Host;
        this.port = port;
    }

    public String getName() { return name; }
    public String getType() { return type; }
    public InetAddress getHost() { return host; }
    public Inet4Address getV4Host() { return v4Host; }
    public Inet6Address getV6Host() { return v6Host; }
    public int getPort() { return port; }
}
