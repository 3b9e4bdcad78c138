/*
 * Stores a reward end time and a skip count in SharedPreferences. Each getter returns zero when
 * its key is absent, and each saver removes the key for null or zero, so absent and zero read back
 * the same.
 */
package com.dorvinex.devtrack.ads

import android.content.SharedPreferences

import androidx.core.content.edit

import javax.inject.Inject

class AdsRepository @Inject constructor(private val sharedPrefs: SharedPreferences) {

    fun getReward(): Long {
        return sharedPrefs.getLong("reward", 0L)
    }

    fun saveReward(endTime: Long?) {
        sharedPrefs.edit {
            if (endTime != null) {
                putLong("reward", endTime)
            }
            else {
                remove("reward")
            }
        }
    }

    fun getSkipCount(): Int {
        return sharedPrefs.getInt("skip_count", 0)
    }

    fun saveSkipCount(skipCount: Int) {
        sharedPrefs.edit {
            if (skipCount != 0) {
                putInt("skip_count", skipCount)
            }
            else {
                remove("skip_count")
            }
        }
    }
}
