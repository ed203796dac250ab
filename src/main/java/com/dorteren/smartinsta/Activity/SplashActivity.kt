/*
 * Fetches the settings with the stored token, saves the zmer value into preferences, keeps the
 * download link and compares the backend's version_code with the installed one. A newer backend
 * version shows an update dialog whose buttons go through SplashRateClickListener and
 * SplashDialogDismissListener; otherwise the splash opens MainActivity and finishes. Any failure
 * shows the retry and galaxy buttons, whose SplashNavigationListener modes 0 and 1 act on this
 * activity.
 */
package com.dorteren.smartinsta.Activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.ui.SplashDialogDismissListener
import app.ui.SplashNavigationListener
import app.ui.SplashRateClickListener
import com.google.gson.JsonObject
import com.smartdemo.dorteren.R
import okhttp3.HttpUrl
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import service.AccountApi
import utils.ApiClient
import utils.PreferenceStore

/**
 * The launcher: reads the app's settings from the backend, offers a newer version when there is
 * one, then opens the main screen.
 */
class SplashActivity : AppCompatActivity() {
    /**
     * Set in onCreate to the app's package name. downloadLink is set from the settings answer.
     * Both are public fields that the listeners holding this activity can read.
     */
    @JvmField
    var packageName = ""
    @JvmField
    var downloadLink = ""
    lateinit var session: PreferenceStore
    lateinit var retryButton: Button
    lateinit var galaxyButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        packageName = getPackageName()
        session = PreferenceStore(applicationContext)
        retryButton = findViewById(R.id.btn_retry)
        galaxyButton = findViewById(R.id.btn_galaxy)
        retryButton.setOnClickListener(SplashNavigationListener(this, 0))
        galaxyButton.setOnClickListener(SplashNavigationListener(this, 1))
        fetchSettings()
    }

    fun fetchSettings() {
        // The buttons are hidden at the start of every attempt and shown again only by onFailure,
        // so they stay out of sight while a retry runs.
        retryButton.visibility = View.GONE
        galaxyButton.visibility = View.GONE
        if (ApiClient.retrofit == null) {
            ApiClient.retrofit = ApiClient.build(HttpUrl.get("https://api.example"))
        }
        ApiClient.retrofit!!.create(AccountApi::class.java).get("/api/settings", session.getToken())
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    val body = response.body()
                    // Error codes and empty bodies are routed to onFailure, so every kind of
                    // failure ends with the buttons shown.
                    if (!response.isSuccessful || body == null) return onFailure(call, Exception("settings"))
                    // data must hold zmer, download_link and version_code; a missing one throws
                    // inside this callback.
                    val settings = body["data"].asJsonObject
                    // The merchant key is kept as the backend gives it, encoded.
                    session.prefs.edit().putString("zmer", settings["zmer"].asString).apply()
                    downloadLink = settings["download_link"].asString
                    @Suppress("DEPRECATION")
                    val versionCode = packageManager.getPackageInfo(getPackageName(), 0).versionCode
                    // A backend version 12 against an installed 11 shows the dialog, while 11 or
                    // lower opens the main screen.
                    if (settings["version_code"].asInt > versionCode) showUpdateDialog() else navigateToNextScreen()
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    retryButton.visibility = View.VISIBLE
                    galaxyButton.visibility = View.VISIBLE
                }
            })
    }

    fun showUpdateDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_update)
        // Back presses and outside taps can't close the dialog; only its three buttons act.
        dialog.setCancelable(false)
        dialog.findViewById<Button>(R.id.btn_download).setOnClickListener(SplashRateClickListener(this, 0))
        dialog.findViewById<Button>(R.id.btn_market).setOnClickListener(SplashRateClickListener(this, 1))
        dialog.findViewById<Button>(R.id.btn_later).setOnClickListener(SplashDialogDismissListener(dialog, this))
        dialog.show()
    }

    fun navigateToNextScreen() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish takes the splash off the back stack, so pressing back from the main screen
        // doesn't return to it.
        finish()
    }
}
