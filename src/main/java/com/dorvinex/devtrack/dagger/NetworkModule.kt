/*
 * Passes the singleton Gson from DataModule to Webservice.create, and Hilt keeps the resulting
 * Webservice as one instance for the whole app component.
 */
package com.dorvinex.devtrack.dagger

import com.google.gson.Gson
import com.dorvinex.devtrack.Webservice

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    @Provides
    @Singleton
    fun provideWebservice(gson: Gson): Webservice {
        return Webservice.create(gson)
    }
}
