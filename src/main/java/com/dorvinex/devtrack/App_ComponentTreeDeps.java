/*
 * Empty final class in the app package, with no fields or methods.
 */
package com.dorvinex.devtrack;

public final class App_ComponentTreeDeps {
}
