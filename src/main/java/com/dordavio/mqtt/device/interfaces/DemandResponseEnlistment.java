/*
 * Demand response callbacks: cancel, enlist and revert each receive an Enlistment, while failures
 * arrive through onError.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.mqtt.demandresponse.Enlistment;

public interface DemandResponseEnlistment {
    void onCancel(Enlistment enlistment);

    void onDeviceEnlisted(Enlistment enlistment);

    /**
     * The Error type is fully qualified because an unqualified Error would resolve to
     * java.lang.Error.
     */
    void onError(com.dordavio.mqtt.demandresponse.Error error);

    void onRevert(Enlistment enlistment);
}
