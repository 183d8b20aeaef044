/*
 * Lists ZigBee network states with the integer ids used in diagnostics JSON, and byVal maps an id
 * back to its constant.
 */
package com.dordavio.blueprint.mqtt.zigbee;

public enum NetworkState {
    UNINITIALIZED(-1),
    NETWORK_DOWN(0),
    SCANNING(1),
    JOINING_NETWORK(2),
    NETWORK_UP(3),
    REJOINING_NETWORK(4);

    private int stateId;

    NetworkState(int id){
        this.stateId = id;
    }

    /**
     * Linear search over all constants; any unmatched id falls back to UNINITIALIZED, the same
     * result as -1.
     */
    static NetworkState byVal(int id){
        for (NetworkState n : NetworkState.values()){
            if (n.getId()==id){
                return n;
            }
        }
        return NetworkState.UNINITIALIZED;
    }

    public int getId(){return stateId;}
}
