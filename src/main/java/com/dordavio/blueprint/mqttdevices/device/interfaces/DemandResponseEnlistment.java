/*
 * Callbacks for the enlistment lifecycle. Enlisted, reverted and cancelled each pass the
 * Enlistment, while failures pass an Error instead.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.mqttdevices.demandresponse.Enlistment;

public interface DemandResponseEnlistment {
    void onDeviceEnlisted(Enlistment enlistment);
    /**
     * Error is written fully qualified so that it does not clash with java.lang.Error, which is
     * visible without an import.
     */
    void onError(com.dordavio.blueprint.mqttdevices.demandresponse.Error error);
    void onRevert(Enlistment enlistment);
    void onCancel(Enlistment enlistment);
}
