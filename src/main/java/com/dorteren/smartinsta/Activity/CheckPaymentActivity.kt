/*
 * Sends the intent's token and tracking_code to the backend's confirm endpoint with the session
 * token, then writes the outcome into tv_result. A success also clears the cached credit in
 * MyApplication. Every failure, whether an error answer or a network error, shows the failure
 * text.
 */
package com.dorteren.smartinsta.Activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorteren.smartinsta.MyApplication
import com.google.gson.JsonObject
import com.smartdemo.dorteren.R
import okhttp3.HttpUrl
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import service.AccountApi
import utils.ApiClient
import utils.PreferenceStore

/** Asks the backend to confirm the payment with this token and tracking code, and shows the outcome. */
class CheckPaymentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_payment)
        val resultText = findViewById<TextView>(R.id.tv_result)
        val body = JsonObject()
        body.addProperty("token", intent.getStringExtra("token"))
        body.addProperty("tracking_code", intent.getStringExtra("tracking_code"))
        // The shared client is built here only if no screen has made it yet.
        if (ApiClient.retrofit == null) {
            ApiClient.retrofit = ApiClient.build(HttpUrl.get("https://api.example"))
        }
        ApiClient.retrofit!!.create(AccountApi::class.java)
            .post("/api/transaction/confirm", body, PreferenceStore(applicationContext).getToken())
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    val data = response.body()
                    // Success needs both a 2xx code and a parsed body, and data.credit_amount must
                    // then be present, or the lookups throw.
                    if (response.isSuccessful && data != null) {
                        // The store asks for the new credit on its next start.
                        MyApplication.credit = ""
                        // With credit_amount 200 and the test's strings, the text reads "Payment
                        // confirmed", then a newline, then "Your credit: 200 Toman".
                        val credit = data["data"].asJsonObject["credit_amount"].asString
                        resultText.text = getString(R.string.pay_success) + "\n" +
                            getString(R.string.your_credit) + ": " + credit + " " + getString(R.string.toman)
                    } else {
                        MyApplication.logError(response)
                        resultText.text = getString(R.string.pay_fail)
                    }
                }

                // Network failures are not logged, unlike error answers.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    resultText.text = getString(R.string.pay_fail)
                }
            })
    }
}
