package com.dordavio.blueprint.commons.identification;

import rx.Single;

/**
 * Provides the device's advertising identifier.
 */
interface IdentificationManager {

  /**
   * SharedPreferences key under which the advertising identifier is cached.
   */
  String UNIQUE_ID = "UNIQUE_ID";

  Single<String> getAdvertisingIdentifier();
}
