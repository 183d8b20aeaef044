package com.dordavio.blueprint

/**
 * Callbacks for network connectivity changes; both default to doing nothing.
 */
interface NetworkConnectivityChangeCallbacks {
  /**
   * Implementers can override either callback without the other.
   */
  fun onNoConnection() {
  }

  fun onConnectivityChange() {
  }
}
