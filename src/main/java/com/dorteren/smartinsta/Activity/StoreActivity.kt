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

import androidx.fragment.app.x0_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorteren.smartinsta.MyApplication
import com.github.loadingview.LoadingView
import com.smartdemo.dorteren.R

import e.g_2

import a0.UrlParser

import a5.ViewUtils

import g7.a0_2

import h5.PaymentClient

import i5.LocaleManager

import j2.ApiClient
import j2.PreferenceStore

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

import app.ui.ClickListener
import app.ui.RetryClickListener
import app.ui.StoreBillingListener
import app.ui.StoreGatewayListener
import app.ui.StoreListCallback
import app.ui.StorePaginationScroller
import app.ui.StorePaymentCallback

import l2.StoreAdapter

import n2.BillingHelper

import p2.AccountApi
import p2.TransactionsApi

import q2.StoreBinding

import r2.ProgressController

import y4.o_2
import y4.q_2

class StoreActivity : g_2() {
    var isLoading = false
    var isProcessing = false
    var currentPage = 0
    lateinit var itemAdapter: StoreAdapter
    lateinit var layoutManager: LinearLayoutManager
    lateinit var apiService: TransactionsApi
    var page = 1
    val itemsPath = "/api/items"
    lateinit var session: PreferenceStore
    var paymentHandler: BillingHelper? = null
    val requestCode = 1001
    val placeholder = ""
    lateinit var loadingDialog: ProgressController
    var lastTrackingCode = placeholder
    val paymentPackage = placeholder
    var storeName = placeholder
    val itemListener = StorePaymentCallback(this)
    val billingListener = StoreBillingListener(this)
    lateinit var binding: StoreBinding

    fun loadItems() {
        // The error, retry and no-item texts are hidden before each request so a retry starts
        // clean. showError turns them back on.
        binding.loadingView.f()
        binding.errorText.visibility = View.GONE
        binding.retryText.visibility = View.GONE
        binding.noItemText.visibility = View.GONE
        // Hand a link that opened this screen over to the payment client
        if (intent != null && intent.data != null) {
            try {
                PaymentClient.getInstance(this).handleRedirect(intent.data, x0_2(this))
            } catch (ex: Exception) {
            }
        }

        applicationContext
            layoutManager = LinearLayoutManager(1)
            binding.recyclerView.setHasFixedSize(false)
            binding.recyclerView.layoutManager = layoutManager
            itemAdapter = StoreAdapter(
                applicationContext,
                StoreGatewayListener(this)
            )
            binding.recyclerView.itemAnimator =
                androidx.recyclerview.widget.c_2()
            binding.recyclerView.adapter = itemAdapter
            binding.recyclerView.h(
                StorePaginationScroller(
                    this,
                    layoutManager
                )
            )
            // One shared client is built lazily on first use. Every call site checks for null
            // before building it.
            if (ApiClient.retrofit == null) {
                ApiClient.retrofit = androidx.activity.h_2.b(
                    UrlParser.parse("https://api.example")
                )
            }

             apiService = (ApiClient.retrofit!!).b(TransactionsApi::class.java)
            // The current page number goes with each request, along with the session token.
            apiService.getItems(
                    itemsPath,
                    session.getToken(),
                    page
                )
                .f(
                    StoreListCallback(
                        this
                    )
                )

    }

    /**
     * The flag is set before the check screen starts. The tracking code sent is the one
     * purchaseItem stored in MyApplication.
     */
    fun openPaymentCheck(output: String) {
        MyApplication.trackingStarted = true
        MyApplication.logger.log("trackingCode: " + MyApplication.trackingCode)
        val intent = Intent(applicationContext, CheckPaymentActivity::class.java)
        intent.putExtra("token", output)
        intent.putExtra("tracking_code", MyApplication.trackingCode)
        startActivity(intent)
    }

    /**
     * intent is started only for builds that are not store builds and only after the server
     * returns a tracking code.
     */
    fun purchaseItem(itemId: Int, gateway: String, intent: Intent) {
        if (ApiClient.retrofit == null) {
            ApiClient.retrofit = androidx.activity.h_2.b(
                UrlParser.parse("https://api.example")
            )
        }
        val paymentApi = (ApiClient.retrofit!!).b(AccountApi::class.java)
        val obj = o_2()
        obj.c("gateway", gateway)
        // The item id is sent as a number next to the gateway string.
        obj.c.put("item", if (itemId != null) q_2(itemId.toInt()) else y4.n.c)
        paymentApi.post(
            "/api/transaction/store",
            obj,
            session.getToken()
        ).f(object : g7.d<o_2?> {
            override fun b(call: g7.b_2<o_2?>, response: a0_2<o_2?> ) {
                // The dialog is hidden on every response; the billing path shows it again right
                // away.
                loadingDialog.hide()
                if (response.a()) {
                    val responseBody = response.b
                    if (responseBody != null) {
                        val trackingCodeElem = (responseBody as o_2).d("data").a()
                            .d("tracking_code")
                        // The code is kept in the activity and in MyApplication; openPaymentCheck
                        // reads it from MyApplication.
                        lastTrackingCode = trackingCodeElem.b()
                        MyApplication.logger.log("trackingCode: $lastTrackingCode")
                        MyApplication.trackingCode = lastTrackingCode
                        // Store builds pay through in-app billing, others open the given intent
                        if (storeName == "bazar" || storeName == "myket") {
                            loadingDialog.show()
                            // Any earlier helper is disposed before a new one is made, so at most
                            // one billing setup is live at a time.
                            paymentHandler?.let {
                                it.dispose()
                                paymentHandler = null
                            }
                            paymentHandler = BillingHelper(this@StoreActivity, paymentPackage)
                            paymentHandler?.startSetup(StoreBillingListener(this@StoreActivity))
                            // Returning here skips the logError and showError below, which run
                            // only for a failed response or an empty body.
                            return
                        } else {
                            startActivity(intent)
                            return
                        }
                    }
                }
                MyApplication.logger.logError(response)
                showError()
            }

            override fun a(p0: g7.b_2<o_2?>, t: Throwable) {
                    t.message
                showError()
            }
        })
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_store, null, false)
        // Bind every view of the layout; a missing one fails with its resource name
        var missingId = R.id.imageView3
        if (ViewUtils.findChildView(view, R.id.imageView3) as ImageView? != null) {
            missingId = R.id.ll_credit
            if (ViewUtils.findChildView(view, R.id.ll_credit) as LinearLayout? != null) {
                missingId = R.id.ll_support
                val supportLayout = ViewUtils.findChildView(view, R.id.ll_support) as LinearLayout?
                if (supportLayout != null) {
                    missingId = R.id.loadingView
                    val loadingView = ViewUtils.findChildView(view, R.id.loadingView) as LoadingView?
                    if (loadingView != null) {
                        missingId = R.id.loadingViewCredit
                        val loadingViewCredit = ViewUtils.findChildView(view, R.id.loadingViewCredit) as LoadingView?
                        if (loadingViewCredit != null) {
                            missingId = R.id.rv_list
                            val recyclerView = ViewUtils.findChildView(view, R.id.rv_list) as RecyclerView?
                            if (recyclerView != null) {
                                missingId = R.id.textView
                                if (ViewUtils.findChildView(view, R.id.textView) as TextView? != null) {
                                    missingId = R.id.tv_again
                                    val retryText = ViewUtils.findChildView(view, R.id.tv_again) as TextView?
                                    if (retryText != null) {
                                        missingId = R.id.tv_credit
                                        val creditText = ViewUtils.findChildView(view, R.id.tv_credit) as TextView?
                                        if (creditText != null) {
                                            missingId = R.id.tv_error
                                            val errorText = ViewUtils.findChildView(view, R.id.tv_error) as TextView?
                                            if (errorText != null) {
                                                missingId = R.id.tv_no_item
                                                val noItemText = ViewUtils.findChildView(view, R.id.tv_no_item) as TextView?
                                                if (noItemText != null) {
                                                    // The layout root must be a LinearLayout, or this
                                                    // cast throws.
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
                                                    val actionBar = x()!!
                                                    actionBar.a()
                                                    // session has to exist before loadItems runs,
                                                    // because loadItems reads session.getToken().
                                                    session = PreferenceStore(applicationContext)
                                                    val progressHelper = ProgressController(this)
                                                    val builder = AlertDialog.Builder(this)
                                                    val dialogView = LayoutInflater.from(this).inflate(R.layout.loading_view, null)
                                                    progressHelper.loadingView = dialogView.findViewById(R.id.loading_view)
                                                    builder.setView(dialogView)
                                                    builder.setCancelable(false)
                                                    progressHelper.dialog = builder.create()
                                                    loadingDialog = progressHelper
                                                    // loadItems runs only after binding, session and
                                                    // loadingDialog are assigned, since it and its
                                                    // callbacks use them.
                                                    loadItems()
                                                    // The retry and support listeners are attached after
                                                    // the first load has started, so they cannot fire
                                                    // before binding exists.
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
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onStart() {
        super.onStart()
        // The Locale.US pattern groups thousands with commas and prints no decimals, so 1234567.0
        // is shown as "1,234,567".
        val obj = NumberFormat.getInstance(Locale.US) as DecimalFormat
        obj.applyPattern("#,###")
        val isCreditEmpty = MyApplication.credit == placeholder
        // Show the cached credit, otherwise fetch it from the profile
        if (!isCreditEmpty && MyApplication.credit != "null" && MyApplication.credit != null) {
            binding.loadingViewCredit.g()
            binding.creditText.visibility = View.VISIBLE
            binding.creditText.text =
                "${getString(R.string.your_credit)}: ${obj.format(MyApplication.credit?.toDouble() ?: 0.0)} ${getString(R.string.toman)}"
        } else {
            binding.creditText.visibility = View.GONE
            if (ApiClient.retrofit == null) {
                ApiClient.retrofit = androidx.activity.h_2.b(
                    UrlParser.parse("https://api.example")
                )
            }
            val retrofit2 = ApiClient.retrofit!!
            val paymentApi = retrofit2.b(AccountApi::class.java)
            StringBuilder().append("token: ").append(session.getToken()).toString()
            paymentApi.get("/api/user/profile", session.getToken())
                .f(object : g7.d<o_2?> {
                    // A failed request leaves the cache unset, so the next onStart asks for the
                    // credit again.
                    override fun a(p0: g7.b_2<o_2?>, t: Throwable) {
                        binding.loadingViewCredit.g()
                        binding.creditText.visibility = View.VISIBLE
                        binding.creditText.text = getString(R.string.unknown)
                        MyApplication.logger.log("response2: $t")
                    }


                    override fun b(p0: g7.b_2<o_2?>, response: a0_2<o_2?>) {
                        binding.loadingViewCredit.g()
                        binding.creditText.visibility = View.VISIBLE
                        MyApplication.logger.log("response1: ${response.a.f}")
                        if (response.a()) {
                            val responseBody = response.b
                            if (responseBody != null) {
                                val trackingCodeElem = (responseBody as o_2?)!!.d("data")
                                    .a().d("credit_amount")
                                val creditAmount: String = trackingCodeElem.b()
                                val df = NumberFormat.getInstance(Locale.US) as DecimalFormat
                                df.applyPattern("#,###")
                                binding.creditText.text = getString(R.string.your_credit) + ": " + df.format(creditAmount.toDouble()) + " " + getString(R.string.toman)
                                // The credit is cached only after it has been read and formatted,
                                // so the next onStart shows it without a request.
                                MyApplication.credit = creditAmount
                                return
                            }
                        }
                        // A non-success response or an empty body also shows the unknown text and
                        // caches nothing.
                        binding.creditText.text = getString(R.string.unknown)
                    }
                })
        }
    }

    /**
     * showError is the reverse of the resets at the top of loadItems. It shows the error and retry
     * texts and keeps the no-item text hidden.
     */
    fun showError() {
        binding.loadingView.g()
        binding.errorText.visibility = View.VISIBLE
        binding.retryText.visibility = View.VISIBLE
        binding.noItemText.visibility = View.GONE
    }

    /**
     * The wrapped context becomes the base for every resource lookup in this screen, including
     * each getString call.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            LocaleManager.wrap(newBase)
        )
    }

    /**
     * With no billing helper the result is dropped here and never reaches super. A result reaches
     * super only when the helper does not handle it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val helper = paymentHandler
        if (helper == null) return
        if (!helper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the field after dispose means later results are ignored by onActivityResult.
        paymentHandler?.let {
            it.dispose()
            paymentHandler = null
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
