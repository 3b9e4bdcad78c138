/*
 * Marks the application class so Hilt builds its dependency graph when the app starts.
 */
package com.dorvinex.devtrack

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class App : Hilt_App() {
}
