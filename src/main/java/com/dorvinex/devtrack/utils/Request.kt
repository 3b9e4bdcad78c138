package com.dorvinex.devtrack.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call

/** Runs the call off the main thread: its body, or the error's message. */
suspend fun <T> request(call: Call<T>): Result<T> = withContext(Dispatchers.IO) {
    try {
        val response = call.execute()
        val body = response.body()
        if (response.isSuccessful && body != null) Result.Success(body)
        else Result.Error(response.errorBody()?.string()?.takeIf { it.isNotBlank() }
            ?: "HTTP ${response.code()} ${response.message()}")
    } catch (e: Exception) {
        Result.Error(e.message ?: e.toString())
    }
}
