/*
 * Declares the method Hilt calls to inject an EditAlertActivity's fields.
 */
package com.dorvinex.devtrack.alerts;

public interface EditAlertActivity_GeneratedInjector {
  void injectEditAlertActivity(EditAlertActivity editAlertActivity);
}
