/*
 * Declares the method a Dagger component implements to inject fields into a CorrelationsFragment.
 */
package com.dorvinex.devtrack.correlations;

public interface CorrelationsFragment_GeneratedInjector {
  void injectCorrelationsFragment(CorrelationsFragment correlationsFragment);
}
