/*
 * Persists the app's settings as Gson JSON in SharedPreferences, along with a disclaimer flag and
 * the last seen version code. getSettings writes defaults on first access, so every later read
 * returns stored JSON. fixSettingsAssets checks the stored asset ids against a fetched asset list,
 * repairs any that no longer exist, and saves once if anything changed.
 */
package com.dorvinex.devtrack

import android.content.SharedPreferences
import com.google.gson.Gson
import com.dorvinex.devtrack.models.Asset
import com.dorvinex.devtrack.models.Settings
import javax.inject.Inject

class MainRepository @Inject constructor(
    private val gson: Gson,
    private val sharedPrefs: SharedPreferences
) {
    fun getSettings(): Settings {
        // A missing key yields the empty default, so a first run and an empty stored string both
        // take the default branch.
        val json = sharedPrefs.getString(PREFS_KEY_SETTINGS, "")
        val settings: Settings =
            if (json.isNullOrEmpty()) {
                // Stores the defaults right away so later reads parse the same JSON instead of
                // rebuilding it.
                Settings().apply { saveSettings(this) }
            } else {
                gson.fromJson(json, Settings::class.java)
            }

        return settings
    }

    fun saveSettings(settings: Settings) {
        val editor = sharedPrefs.edit()
        editor.putString(PREFS_KEY_SETTINGS, gson.toJson(settings))
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following getSettings already sees the new JSON.
        editor.apply()
    }

    fun fixSettingsAssets(assets: List<Asset>) {
        val settings = getSettings()
        var change = false

        if (assets.none { it.id == settings.assetId }) {
            // Fallback order is the first saved comparison id, then the first fetched asset, then
            // the default, e.g. assetIds [5,7] gives 5 even if 5 is itself stale.
            settings.assetId = if (settings.assetIds.isNotEmpty()) settings.assetIds.first() else
                assets.firstOrNull()?.id ?: Settings().assetId
            change = true
        }

        // Fewer than two saved ids still present resets the list, e.g. assets [1,2,3] with
        // assetIds [2,9] intersect to {2}, size 1.
        if (assets.map { it.id }.intersect(settings.assetIds.toSet()).size < 2) {
            settings.assetIds = Settings().assetIds
            change = true
        }

        if (assets.none { it.id == settings.divAssetId }) {
            settings.divAssetId = assets.firstOrNull()?.id ?: Settings().divAssetId
            change = true
        }

        if (assets.none { it.id == settings.divAsset2Id }) {
            settings.divAsset2Id = assets.firstOrNull()?.id ?: Settings().divAsset2Id
            change = true
        }

        // Writes once, only if any check changed a field.
        if (change) saveSettings(settings)
    }

    fun checkDisclaimer(): Boolean {
        // Only presence of the key matters; the stored boolean is never read.
        return sharedPrefs.contains(PREFS_KEY_DISCLAIMER)
    }

    fun putDisclaimer() {
        val editor = sharedPrefs.edit()
        editor.putBoolean(PREFS_KEY_DISCLAIMER, true)
        editor.apply()
    }

    fun getAndUpdateVersionCode(newVersionCode: Int): Int {
        // Defaulting to newVersionCode makes a first run return the new code itself.
        val savedVersionCode = sharedPrefs.getInt(PREFS_KEY_VERSION, newVersionCode)

        // The contains check catches a first run, where saved equals new only because of the
        // default.
        if (savedVersionCode != newVersionCode || !sharedPrefs.contains(PREFS_KEY_VERSION)) {
            val editor = sharedPrefs.edit()
            editor.putInt(PREFS_KEY_VERSION, newVersionCode)
            editor.apply()
        }

        return savedVersionCode
    }
}
