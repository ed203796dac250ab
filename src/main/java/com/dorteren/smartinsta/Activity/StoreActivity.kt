/*
 * Shows a paged list of store items from a server, the user's credit, and starts purchases of
 * those items. onCreate binds the views by hand, builds a loading dialog that cannot be cancelled,
 * reads the session and then calls loadItems, which passes any opening link to PaymentClient, sets
 * up the RecyclerView and requests the first page. onStart shows the cached credit or fetches it
 * from the profile endpoint. purchaseItem posts a transaction, saves its tracking code in this
 * activity and in MyApplication, then either sets up a BillingHelper or starts the given intent.
 * The shared ApiClient.retrofit is built on first use by whichever of these methods runs first.
 */
package com.dorteren.smartinsta.Activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorteren.smartinsta.MyApplication
import com.github.loadingview.LoadingView
import com.smartdemo.dorteren.R

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator

import okhttp3.HttpUrl

import androidx.viewbinding.ViewBindings

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import gateway.PaymentClient

import locale.LocaleManager

import utils.ApiClient
import utils.PreferenceStore

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

import app.ui.ClickListener
import app.ui.PaymentVerificationListener
import app.ui.RetryClickListener
import app.ui.StoreBillingListener
import app.ui.StoreGatewayListener
import app.ui.StoreListCallback
import app.ui.StorePaginationScroller
import app.ui.StorePaymentCallback

import adapter.StoreAdapter

import billing.BillingHelper

import service.AccountApi
import service.TransactionsApi

import databinding.StoreBinding

import widget.ProgressController

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class StoreActivity : AppCompatActivity() {
    /**
     * Paging state is kept in public fields; in this file only page is read, as the page number
     * sent with the items request.
     */
    @JvmField
    var isLoading = false
    @JvmField
    var isLastPage = false
    @JvmField
    var lastPage = 0
    /**
     * Assigned in loadItems, so reading it before the first loadItems call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemAdapter: StoreAdapter
    lateinit var layoutManager: LinearLayoutManager
    lateinit var apiService: TransactionsApi
    @JvmField
    var page = 1
    @JvmField
    val itemsPath = "/api/items"
    /**
     * Set in onCreate before loadItems runs, because every request in this file sends
     * session.getToken().
     */
    lateinit var session: PreferenceStore
    /**
     * Null until a purchase takes the billing branch; at most one helper is kept, because the old
     * one is disposed before a new one is made and again in onDestroy.
     */
    @JvmField
    var paymentHandler: BillingHelper? = null
    @JvmField
    val requestCode = 1001
    @JvmField
    val placeholder = ""
    lateinit var loadingDialog: ProgressController
    @JvmField
    var lastTrackingCode = placeholder
    val paymentPackage = placeholder
    /**
     * While this still equals placeholder, purchaseItem takes the startActivity branch rather than
     * in-app billing.
     */
    @JvmField
    var storeName = placeholder
    /**
     * Created while the activity object is constructed, so it holds this activity before onCreate
     * has bound any view.
     */
    @JvmField
    val paymentCallback = StorePaymentCallback(this)
    @JvmField
    val consumeListener = StoreBillingListener(this)
    lateinit var binding: StoreBinding

    /**
     * Each call builds a new layout manager and adapter, so the list starts empty, and adds one
     * more scroll listener to the same RecyclerView.
     */
    fun loadItems() {
        // Only the spinner stays visible while loading; showError later turns these views back on.
        binding.loadingView.start()
        binding.errorText.visibility = View.GONE
        binding.retryText.visibility = View.GONE
        binding.noItemText.visibility = View.GONE
        // Hand a link that opened this screen over to the payment client
        if (intent != null && intent.data != null) {
            try {
                // A failure here is only logged, so the item list still loads.
                PaymentClient.getInstance(this).handleRedirect(intent.data, PaymentVerificationListener(this))
            } catch (ex: Exception) {
                MyApplication.log("redirect: $ex")
            }
        }

            layoutManager = LinearLayoutManager(applicationContext)
            binding.recyclerView.setHasFixedSize(false)
            binding.recyclerView.layoutManager = layoutManager
            itemAdapter = StoreAdapter(
                applicationContext,
                StoreGatewayListener(this)
            )
            binding.recyclerView.itemAnimator =
                DefaultItemAnimator()
            binding.recyclerView.adapter = itemAdapter
            binding.recyclerView.addOnScrollListener(
                StorePaginationScroller(
                    this,
                    layoutManager
                )
            )
            // The same null check appears in purchaseItem and onStart, so the client is built once
            // and then reused.
            if (ApiClient.retrofit == null) {
                ApiClient.retrofit = ApiClient.build(
                    HttpUrl.get("https://api.example")
                )
            }

             apiService = ApiClient.retrofit!!.create(TransactionsApi::class.java)
            // Requests page number page from itemsPath; the reply is handled by a
            // StoreListCallback that holds this activity.
            apiService.getItems(
                    itemsPath,
                    session.getToken(),
                    page
                )
                .enqueue(
                    StoreListCallback(
                        this
                    )
                )

    }

    /**
     * Reads the tracking code from MyApplication, where purchaseItem stored it, and sets
     * trackingStarted before CheckPaymentActivity opens.
     */
    fun openPaymentCheck(output: String) {
        MyApplication.trackingStarted = true
        MyApplication.log("trackingCode: " + MyApplication.trackingCode)
        val intent = Intent(applicationContext, CheckPaymentActivity::class.java)
        intent.putExtra("token", output)
        intent.putExtra("tracking_code", MyApplication.trackingCode)
        startActivity(intent)
    }

    /**
     * Sends a body like {"gateway":"x","item":5}; the response either hands off to billing or to
     * intent, and any other outcome ends in showError.
     */
    fun purchaseItem(itemId: Int, gateway: String, intent: Intent?) {
        if (ApiClient.retrofit == null) {
            ApiClient.retrofit = ApiClient.build(
                HttpUrl.get("https://api.example")
            )
        }
        val paymentApi = ApiClient.retrofit!!.create(AccountApi::class.java)
        val requestBody = JsonObject()
        requestBody.addProperty("gateway", gateway)
        requestBody.add("item", JsonPrimitive(itemId))
        paymentApi.post(
            "/api/transaction/store",
            requestBody,
            session.getToken()
        ).enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                // The dialog is hidden as soon as any response arrives; the billing branch shows
                // it again while setup runs.
                loadingDialog.hide()
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    if (responseBody != null) {
                        // Expects the body as data.tracking_code.
                        val trackingCodeElem = responseBody.get("data").asJsonObject
                            .get("tracking_code")
                        lastTrackingCode = trackingCodeElem.asString
                        MyApplication.log("trackingCode: $lastTrackingCode")
                        // Copied to MyApplication so that openPaymentCheck can later send it as
                        // the tracking_code extra.
                        MyApplication.trackingCode = lastTrackingCode
                        // Store builds pay through in-app billing, others open the given intent
                        if (storeName == "bazar" || storeName == "myket") {
                            loadingDialog.show()
                            // Disposing the previous helper first keeps only one billing
                            // connection alive.
                            paymentHandler?.let {
                                it.dispose()
                                paymentHandler = null
                            }
                            paymentHandler = BillingHelper(this@StoreActivity, paymentPackage)
                            paymentHandler?.startSetup(StoreBillingListener(this@StoreActivity))
                            // Returning here skips the logError and showError lines that handle
                            // failed responses.
                            return
                        } else {
                            startActivity(intent)
                            return
                        }
                    }
                }
                // Reached when the HTTP status is not successful or the body is empty.
                MyApplication.logError(response)
                showError()
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                // A network failure shows the same error and retry views but logs nothing.
                showError()
            }
        })
    }

    /**
     * Each lookup first sets missingId to the view it checks, so the exception names the first
     * view that is absent; for example, if tv_credit is absent the message names tv_credit.
     * imageView3, ll_credit and textView are checked but not kept in the binding.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_store, null, false)
        // Bind every view of the layout; a missing one fails with its resource name
        var missingId = R.id.imageView3
        if (ViewBindings.findChildViewById<ImageView>(view, R.id.imageView3) != null) {
            missingId = R.id.ll_credit
            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_credit) != null) {
                missingId = R.id.ll_support
                val supportLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_support)
                if (supportLayout != null) {
                    missingId = R.id.loadingView
                    val loadingView = ViewBindings.findChildViewById<LoadingView>(view, R.id.loadingView)
                    if (loadingView != null) {
                        missingId = R.id.loadingViewCredit
                        val loadingViewCredit = ViewBindings.findChildViewById<LoadingView>(view, R.id.loadingViewCredit)
                        if (loadingViewCredit != null) {
                            missingId = R.id.rv_list
                            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_list)
                            if (recyclerView != null) {
                                missingId = R.id.textView
                                if (ViewBindings.findChildViewById<TextView>(view, R.id.textView) != null) {
                                    missingId = R.id.tv_again
                                    val retryText = ViewBindings.findChildViewById<TextView>(view, R.id.tv_again)
                                    if (retryText != null) {
                                        missingId = R.id.tv_credit
                                        val creditText = ViewBindings.findChildViewById<TextView>(view, R.id.tv_credit)
                                        if (creditText != null) {
                                            missingId = R.id.tv_error
                                            val errorText = ViewBindings.findChildViewById<TextView>(view, R.id.tv_error)
                                            if (errorText != null) {
                                                missingId = R.id.tv_no_item
                                                val noItemText = ViewBindings.findChildViewById<TextView>(view, R.id.tv_no_item)
                                                if (noItemText != null) {
                                                    // The root view is assumed to be a LinearLayout; any
                                                    // other root type makes this cast throw
                                                    // ClassCastException.
                                                    val rootLayout = view as LinearLayout
                                                    binding = StoreBinding(
                                                        rootLayout,
                                                        supportLayout,
                                                        loadingView,
                                                        loadingViewCredit,
                                                        recyclerView,
                                                        retryText,
                                                        creditText,
                                                        errorText,
                                                        noItemText
                                                    )
                                                    setContentView(rootLayout)
                                                    // The !! throws if the activity's theme provides no
                                                    // action bar.
                                                    supportActionBar!!.hide()
                                                    // Must come before loadItems, which reads the token.
                                                    session = PreferenceStore(applicationContext)
                                                    val progressHelper = ProgressController(this)
                                                    val builder = AlertDialog.Builder(this)
                                                    val dialogView = LayoutInflater.from(this).inflate(R.layout.loading_view, null)
                                                    // ProgressController is given the dialog's loading
                                                    // view and, below, the dialog itself; purchaseItem
                                                    // later hides and shows it.
                                                    progressHelper.loadingView = dialogView.findViewById(R.id.loading_view)
                                                    builder.setView(dialogView)
                                                    builder.setCancelable(false)
                                                    progressHelper.dialog = builder.create()
                                                    loadingDialog = progressHelper
                                                    // Items load before the click listeners are
                                                    // attached.
                                                    loadItems()
                                                    binding.retryText.setOnClickListener(RetryClickListener(this, 3))
                                                    binding.supportLayout.setOnClickListener(ClickListener(this, 2))
                                                    return
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    /**
     * Runs every time the activity becomes visible, so the credit is shown again after returning
     * from other screens. With the US "#,###" pattern, a credit of "1234567" is shown as
     * "1,234,567" and 1234.6 as "1,235".
     */
    override fun onStart() {
        super.onStart()
        val creditFormat = NumberFormat.getInstance(Locale.US) as DecimalFormat
        creditFormat.applyPattern("#,###")
        val isCreditEmpty = MyApplication.credit == placeholder
        // Show the cached credit, otherwise fetch it from the profile
        if (!isCreditEmpty && MyApplication.credit != "null" && MyApplication.credit != null) {
            binding.loadingViewCredit.stop()
            binding.creditText.visibility = View.VISIBLE
            binding.creditText.text =
                "${getString(R.string.your_credit)}: ${creditFormat.format(MyApplication.credit?.toDouble() ?: 0.0)} ${getString(R.string.toman)}"
        } else {
            binding.creditText.visibility = View.GONE
            if (ApiClient.retrofit == null) {
                ApiClient.retrofit = ApiClient.build(
                    HttpUrl.get("https://api.example")
                )
            }
            val paymentApi = ApiClient.retrofit!!.create(AccountApi::class.java)
            // Fetches the profile only when no credit is cached.
            paymentApi.get("/api/user/profile", session.getToken())
                .enqueue(object : Callback<JsonObject?> {
                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                        binding.loadingViewCredit.stop()
                        binding.creditText.visibility = View.VISIBLE
                        binding.creditText.text = getString(R.string.unknown)
                        MyApplication.log("response2: $t")
                    }


                    override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                        // In both outcomes the credit spinner stops and the text becomes visible.
                        binding.loadingViewCredit.stop()
                        binding.creditText.visibility = View.VISIBLE
                        MyApplication.log("response1: ${response.raw().code()}")
                        if (response.isSuccessful) {
                            val responseBody = response.body()
                            if (responseBody != null) {
                                val creditAmountElem = responseBody.get("data")
                                    .asJsonObject.get("credit_amount")
                                val creditAmount: String = creditAmountElem.asString
                                val df = NumberFormat.getInstance(Locale.US) as DecimalFormat
                                df.applyPattern("#,###")
                                binding.creditText.text = getString(R.string.your_credit) + ": " + df.format(creditAmount.toDouble()) + " " + getString(R.string.toman)
                                // Caching the raw string lets the next onStart skip this request.
                                MyApplication.credit = creditAmount
                                return
                            }
                        }
                        // Shown when the status is not successful or the body is empty.
                        binding.creditText.text = getString(R.string.unknown)
                    }
                })
        }
    }

    /**
     * Called by purchaseItem on failed or empty responses, and public so helpers holding this
     * activity can call it. It reverses the view changes made at the start of loadItems.
     */
    fun showError() {
        binding.loadingView.stop()
        binding.errorText.visibility = View.VISIBLE
        binding.retryText.visibility = View.VISIBLE
        binding.noItemText.visibility = View.GONE
    }

    /**
     * Wrapping the context here applies LocaleManager's setting before any resource or layout is
     * loaded.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            LocaleManager.wrap(newBase)
        )
    }

    /**
     * Results go to BillingHelper first and reach super only if it reports them as not handled;
     * when no helper exists the method returns early.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val helper = paymentHandler
        if (helper == null) return
        if (!helper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Releases the billing helper when the activity is destroyed, so it does not outlive the
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        paymentHandler?.let {
            it.dispose()
            paymentHandler = null
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
