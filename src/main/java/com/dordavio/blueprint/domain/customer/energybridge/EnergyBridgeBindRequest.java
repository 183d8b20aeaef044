/*
 * Immutable-credential request that binds an energy bridge to a customer, carrying both numeric
 * ids plus a username and password, all set once by the constructor.
 */
package com.dordavio.blueprint.domain.customer.energybridge;

public class EnergyBridgeBindRequest {
    private int customerID;
    private int energyBridgeID;
    private final String username;
    private final String password;

    public EnergyBridgeBindRequest(int customerID, int energyBridgeID, String username, String password) {
        this.customerID = customerID;
        this.energyBridgeID = energyBridgeID;
        this.username = username;
        this.password = password;
    }
}
