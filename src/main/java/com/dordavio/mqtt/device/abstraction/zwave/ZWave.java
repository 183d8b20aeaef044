/*
 * Declares a device's parameter-configuration contract: a list and count of parameter ids,
 * configuration values and failed attempts held in int-to-int SparseIntArray maps, a parameter
 * file name, a completion callback and capability-to-value lookups. getCapabilities returns an
 * RxJava Completable, which signals completion or error but carries no value.
 */
package com.dordavio.mqtt.device.abstraction.zwave;

import android.support.v4.util.Pair;
import android.util.SparseIntArray;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

import java.util.List;

import rx.Completable;

public interface ZWave {

    Completable getCapabilities(List<Integer> parameterIds);
    SparseIntArray getConfiguration();
    SparseIntArray getConfigurationFailAttempts();
    void getConfigurations(boolean force);
    int getConfigurationsFromDisk();
    String getParameterFileName();
    int getParameterCount();
    Pair<Integer, Integer> getValueForCapability(Capability capability);
    void onParameterQueryComplete(boolean successful);
    List<Integer> getParameters();
    void setParameters(List<Integer> parameters);
    void setParameterCount(int size);
    void updateConfigurationCapability(Capability capability, int updatedBit);
}
