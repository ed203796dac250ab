/*
 * Process-wide state and helpers, kept in the companion Utils: the cached credit, the purchase
 * tracking values, logging under one tag and short toasts.
 */
package com.dorteren.smartinsta

import android.app.Application
import android.content.Context
import android.util.Log
import android.widget.Toast
import retrofit2.Response

class MyApplication : Application() {
    companion object Utils {
        const val TAG = "SmartInsta"

        /** The cached credit; empty until the profile has been read, and cleared after a payment. */
        var credit: String = ""
        var trackingCode: String = ""
        var trackingStarted = false

        @JvmStatic
        fun log(message: String) {
            Log.d(TAG, message)
        }

        fun logError(response: Response<*>) {
            // errorBody is null for a successful answer and then prints as null, and string()
            // reads the body up so it can't be read again.
            log("error ${response.code()}: ${response.errorBody()?.string()}")
        }

        @JvmStatic
        fun showToast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        /** The merchant key is stored encoded; no decoder ships with this code, so it is passed on as it is. */
        @JvmStatic
        fun decode(value: String): String = value
    }
}
