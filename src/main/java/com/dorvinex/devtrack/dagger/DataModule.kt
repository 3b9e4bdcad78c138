/*
 * Supplies app-wide Hilt singletons: the SharedPreferences store and a Gson configured for date
 * handling, so every injection point shares one instance of each.
 */
package com.dorvinex.devtrack.dagger

import android.content.Context
import android.content.SharedPreferences

import com.dorvinex.devtrack.PREFS_FILE
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DataModule {
    @Provides
    @Singleton
    fun provideSharedPreferences(@ApplicationContext context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
    }

    @Provides
    @Singleton
    fun provideGson(): Gson {
        val gsonBuilder = GsonBuilder()
        // Date fields are written and read with millisecond precision and an ISO 8601 zone offset
        // (the X).
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss.SSSX")
        return gsonBuilder.create()
    }
}
