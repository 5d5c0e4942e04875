/*
 * Fetches the body of a URL as text without blocking the caller and reports the outcome once
 * through a Result callback.
 */
package de.dradefen.audiothek.radio.migration.stories.data

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class NetworkClient {
    private val client = OkHttpClient()

    fun fetchJsonFromUrl(url: String, callback: (Result<String>) -> Unit) {
        val request = Request.Builder()
            .url(url)
            .build()

        // enqueue runs the call on OkHttp's worker threads, so the callback also runs off the main
        // thread.
        client.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                callback(Result.failure(e))
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    response.body?.string()?.let {
                        callback(Result.success(it))
                    } ?: callback(Result.failure(IOException("Empty Response")))
                } else {
                    response.close()
                    // A non-success status fails with its code, e.g. a 404 gives "Network Error:
                    // 404".
                    callback(Result.failure(IOException("Network Error: ${response.code}")))
                }
            }
        })
    }
}
