/*
 * Declares the injection method that SingletonC implements to fill in the App instance.
 */
package com.dorvinex.devtrack;

public interface App_GeneratedInjector {
  void injectApp(App app);
}
