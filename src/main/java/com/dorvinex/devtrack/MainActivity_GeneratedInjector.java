/*
 * Declares the method ActivityC implements to inject MainActivity's fields.
 */
package com.dorvinex.devtrack;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
