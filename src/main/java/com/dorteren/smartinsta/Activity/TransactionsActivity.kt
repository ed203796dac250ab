package com.dorteren.smartinsta.Activity

import adapter.TransactionsAdapter
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import databinding.TransactionsBinding
import app.ui.ClickListener
import app.ui.TransactionsListCallback
import app.ui.TransactionsPageLoadCallback
import locale.LocaleManager
import okhttp3.HttpUrl
import service.TransactionsApi
import utils.ApiClient
import utils.EndlessScrollListener
import utils.PreferenceStore

class TransactionsActivity : BaseActivity() {

    /**
     * Layout Manager used by the RecyclerView.
     */
    var layoutManager: LinearLayoutManager? = null

    /**
     * RecyclerView Adapter.
     */
    @JvmField
    var transactionAdapter: TransactionsAdapter? = null

    /**
     * Session information.
     */
    var userSession: PreferenceStore? = null

    /**
     * Api for the transactions endpoint.
     */
    var transactionsApi: TransactionsApi? = null

    companion object {
        /**
         * Base value from which the page count starts.
         */
        @JvmField
        val INITIAL_PAGE = 0
    }

    /**
     * Is the data currently loading?
     */
    @JvmField
    var isLoading = false

    /**
     * Has all the data been loaded?
     */
    @JvmField
    var reachedEnd = false

    @JvmField
    var lastPage = 0

    /**
     * The endpoint for the transactions resource.
     */
    val transactionsPath = "/api/user/transactions"

    /**
     * Current page when pulling transactions.
     */
    @JvmField
    var currentPage = INITIAL_PAGE + 1

    /**
     * Handling binding for the activity view.
     */
    lateinit var binding: TransactionsBinding

    public override fun attachBaseContext(newBase: Context) {
        // The locale wrapper has to be applied here, before any resources are resolved against the
        // context.
        super.attachBaseContext(LocaleManager.LocaleHelper.wrap(newBase))
    }

    /**
     * Loads transactions if a connection is detected. Otherwise shows the offline view.
     */
    fun loadTransactionsIfOnline() {
        var connectivityManager: ConnectivityManager =
            applicationContext!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager;
        // A null active network means no connection. Only WIFI and MOBILE count as online; any
        // other network type falls through to the offline view.
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo

        // Detect either if connected over wifi or over cellular network.
        if (activeNetwork != null &&
            (activeNetwork.type == ConnectivityManager.TYPE_WIFI
                    || activeNetwork.type == ConnectivityManager.TYPE_MOBILE)) {

            // Show the loading state
            binding.shimmerLayout!!.startShimmer()
            binding.progressBar!!.visibility = GONE
            binding.retryButton!!.visibility = GONE
            binding.emptyView!!.visibility = GONE
            binding.recyclerView!!.visibility = VISIBLE
            binding.offlineView!!.visibility = GONE


            // Setup RecyclerView and attach the Adapter and Layout
            layoutManager = LinearLayoutManager(applicationContext)
            binding.recyclerView!!.setHasFixedSize(false)
            binding.recyclerView!!.layoutManager = layoutManager
            transactionAdapter = TransactionsAdapter(applicationContext)

            // Attach scroller
            binding.recyclerView!!.itemAnimator = DefaultItemAnimator()
            binding.recyclerView!!.adapter = transactionAdapter
            binding.recyclerView!!.addOnScrollListener(object : EndlessScrollListener(layoutManager) {
                override fun onScrollStopped() {}

                override fun loadNextPage() {
                    // The flag is set before the delayed request so isLoading() blocks further
                    // load-more triggers until it is cleared.
                    isLoading = true
                    // Pages start at INITIAL_PAGE + 1 = 1, so the first scroll-triggered request
                    // asks for page 2, then 3, and so on.
                    currentPage += 1

                    Handler().postDelayed({
                        // currentPage is read when the runnable runs, 100 ms after posting, not
                        // when it was posted.
                        transactionsApi!!.getTransactions(transactionsPath, userSession!!.token, currentPage).enqueue(
                            TransactionsPageLoadCallback(this@TransactionsActivity))
                    }, 100)
                }

                override fun isLoading ()
                        = isLoading

                // Once reachedEnd is true, the listener stops calling onLoadMore.
                override fun isLastPage()
                        = reachedEnd
            })


            // The Retrofit instance is built only once and shared through ApiClient; later calls
            // reuse it.
            if (ApiClient.retrofit == null) {
                ApiClient.retrofit = ApiClient.build(HttpUrl.get("https://api.example"))
            }
            val retrofit = ApiClient.retrofit!!
            transactionsApi = retrofit.create(TransactionsApi::class.java)

            // Retrieve transactions initially
            transactionsApi!!.getTransactions(transactionsPath, userSession!!.token, currentPage).enqueue(
                TransactionsListCallback(this)
            )
        } else {

            // Stop any running loading animations
            try {
                // Any exception from stopping the shimmer is swallowed so the offline views below
                // are still shown.
                binding.shimmerLayout!!.stopShimmer()
            } catch (ex: Exception) {

            }

            // If no internet connection is detected, show the offline view
            binding.offlineView!!.visibility = VISIBLE
            binding.progressBar!!.visibility = GONE
            binding.retryButton!!.visibility = VISIBLE
            binding.recyclerView!!.visibility = GONE
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is lateinit and must be assigned before loadTransactionsIfOnline() touches
        // any view.
        binding = TransactionsBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)


        // Hide the top bar
        getTopBar()!!.hide()

        // This must run before loadTransactionsIfOnline(), which reads userSession!!.token and
        // would throw if it were still null.
        userSession = PreferenceStore(applicationContext!!)

        loadTransactionsIfOnline()

        // Click handler for the retry button
        binding.retryButton!!.setOnClickListener(ClickListener(this, 3))
    }


    /**
     * Stops the loading animation and shows the progress and retry views.
     */
    fun showRetryState() {
        try {
            binding.shimmerLayout!!.stopShimmer()
        } catch (ex: Exception) {

        }

        binding.offlineView!!.visibility = GONE
        binding.progressBar!!.visibility = VISIBLE
        binding.retryButton!!.visibility = VISIBLE
        binding.emptyView!!.visibility = GONE
    }

}
