/*
 * Declares the method Hilt calls to inject an AlertsFragment's dependencies.
 */
package com.dorvinex.devtrack.alerts;

public interface AlertsFragment_GeneratedInjector {
  void injectAlertsFragment(AlertsFragment alertsFragment);
}
