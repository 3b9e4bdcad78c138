/*
 * Declares the method a Dagger component implements to inject fields into a CorrelationFragment.
 */
package com.dorvinex.devtrack.correlation;

public interface CorrelationFragment_GeneratedInjector {
  void injectCorrelationFragment(CorrelationFragment correlationFragment);
}
