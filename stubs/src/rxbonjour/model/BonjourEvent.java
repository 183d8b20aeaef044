// Stand-in for rxbonjour 1.x's event (see rxbonjour.RxBonjour).
package rxbonjour.model;

/**
 * Pairs an ADDED or REMOVED kind with its service.
 */
public class BonjourEvent {

    public enum Type { ADDED, REMOVED }

    private final Type type;
    private final BonjourService service;

    public BonjourEvent(Type type, BonjourService service) {
        this.type = type;
        this.service = service;
    }

    public Type getType() {
        return type;
    }

    public BonjourService getService() {
        return service;
    }
}
