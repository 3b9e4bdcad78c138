/*
 * Declares a single method that injects dependencies into a given DivergenceFragment.
 */
package com.dorvinex.devtrack.divergence;

public interface DivergenceFragment_GeneratedInjector {
  void injectDivergenceFragment(DivergenceFragment divergenceFragment);
}
