/*
 * Names the shared preferences file and the keys kept in it, plus a comma used as the delimiter
 * for preference values.
 */
package com.dorvinex.devtrack

const val PREFS_VALUE_DELIMITER = ","
const val PREFS_FILE = "prefs_file"
const val PREFS_KEY_DISCLAIMER = "disclaimer"
const val PREFS_KEY_SKIP_COUNT = "skip_count"
const val PREFS_KEY_SETTINGS = "settings"
const val PREFS_KEY_VERSION = "version"
const val PREFS_KEY_SUB = "subscription"
const val PREFS_KEY_REWARD = "reward"
