/*
 * Declares the contract for a Z-Wave device's configuration parameters: int-keyed SparseIntArray
 * tables of configuration values and failed attempts, the count and list of parameter numbers, a
 * callback that reports whether a parameter query succeeded, and capability access, where fetching
 * capabilities for a parameter list is deferred as an rx Completable.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave;

import android.util.SparseIntArray;

import androidx.core.util.Pair;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

import java.util.List;

import rx.Completable;

public interface ZWave {

  SparseIntArray getConfigurationFailAttempts();

  void getConfigurations(boolean forceReRequest);

  int getConfigurationsFromDisk();

  SparseIntArray getConfiguration();

  int getParameterCount();

  void setParameterCount(int parameterCount);

  List<Integer> getParameters();

  void setParameters(List<Integer> parameters);

  void onParameterQueryComplete(boolean success);

  void updateConfigurationCapability (Capability changed, int value);

  String getParameterFileName();

  Completable getCapabilities(List<Integer> parameters);

  Pair<Integer, Double> getValueForCapability(Capability capability);

}
