/*
 * Declares the method a Dagger component implements to inject fields into an AssetsActivity.
 */
package com.dorvinex.devtrack.assets;

public interface AssetsActivity_GeneratedInjector {
  void injectAssetsActivity(AssetsActivity assetsActivity);
}
