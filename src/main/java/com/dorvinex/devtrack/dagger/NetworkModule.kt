package com.dorvinex.devtrack.dagger

import com.google.gson.Gson
import com.dorvinex.devtrack.Webservice

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
object NetworkModule {
    @Provides
    @Singleton
    fun provideWebservice(gson: Gson): Webservice {
        return Webservice.create(gson)
    }
}
