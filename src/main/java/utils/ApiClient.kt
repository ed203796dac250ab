/*
 * Holds the shared Retrofit client, which the first screen that finds it null builds.
 */
package utils

import android.os.Handler
import android.os.Looper
import okhttp3.HttpUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The one Retrofit client that every screen shares. */
object ApiClient {
    @JvmField
    var retrofit: Retrofit? = null

    /** Builds the client for a base URL; answers are delivered on the main thread, as on a device. */
    fun build(baseUrl: HttpUrl): Retrofit {
        // Retrofit callbacks are posted on the main looper, so onResponse and onFailure may touch
        // views.
        val mainThread = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { mainThread.post(it) }
            .build()
    }
}
