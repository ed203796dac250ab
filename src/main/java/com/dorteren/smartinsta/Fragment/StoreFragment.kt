/*
 * Shows a paged list of store items and the user's credit balance, both fetched through a shared
 * Retrofit client with the token from PreferenceStore. onCreateView inflates the layout, checks
 * that each required view exists and wraps them in a StoreBinding. onViewCreated then styles the
 * status bar, stores the session, context and views in lateinit fields and calls loadItems, so
 * those fields must not be read before that point. loadItems wires the RecyclerView to
 * StoreAdapter and PagingScrollListener and enqueues the items request, whose result goes to
 * ItemsCallback. onStart shows the credit, either from the value cached in MyApplication.credit or
 * from a profile request that then fills that cache.
 */
package com.dorteren.smartinsta.Fragment

import adapter.StoreAdapter
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.dorteren.smartinsta.MyApplication
import com.github.loadingview.LoadingView
import com.google.gson.JsonObject
import com.smartdemo.dorteren.R
import databinding.StoreBinding
import app.ui.ClickListener
import listener.SupportClickListener
import okhttp3.HttpUrl
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import service.AccountApi
import service.TransactionsApi
import store.ItemListener
import store.ItemsCallback
import store.PagingScrollListener
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import utils.ApiClient
import utils.PreferenceStore

class StoreFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the fragment
     * has a view.
     */
    private var _binding: StoreBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because of the non-null
     * assertion.
     */
    private val binding get() = _binding!!

    lateinit var session: PreferenceStore
    lateinit var adapter: StoreAdapter
    lateinit var layoutManager: LinearLayoutManager
    var hasMore: Boolean = false
    var isLoading: Boolean = false
    var pageCount: Int = 0

    /**
     * Request path passed to getItems on every items request.
     */
    val itemsPath = "/api/items"

    /**
     * Sent as the page argument of getItems, so the first request asks for page 1.
     */
    var page = 1


    val suffix = ""

    lateinit var api: TransactionsApi




    lateinit var loadingView: LoadingView
    lateinit var loadingViewCredit: LoadingView
    lateinit var tvError: TextView
    lateinit var tvAgain: TextView
    lateinit var tvNoItem: TextView
    lateinit var tvCredit: TextView
    lateinit var rvList: RecyclerView
    lateinit var rlSupport: RelativeLayout

    /**
     * Captured in onViewCreated so the credit callbacks can resolve strings without calling
     * requireContext, which throws once the fragment is detached.
     */
    lateinit var myContext: Context



    var searchQuery: String = ""
    companion object {
        const val DEFAULT_INDEX = 0

    }




    /**
     * Resets the list area to its loading state, builds a fresh layout manager and adapter for
     * rvList, and enqueues the request for the current page. The response is handled by
     * ItemsCallback. It needs session and the view fields, so it can only run after onViewCreated
     * has assigned them.
     */
    fun loadItems() {
        loadingView.start()
        // Error, retry and empty-list messages are hidden so that only the spinner shows while the
        // request is pending.
        tvError.visibility = View.GONE
        tvAgain.visibility = View.GONE
        tvNoItem.visibility = View.GONE

        val context = requireContext()
        // The same instance is given to PagingScrollListener below, so the listener works from the
        // manager that actually lays out rvList.
        layoutManager = LinearLayoutManager(context)

        rvList.setHasFixedSize(false)
        rvList.layoutManager = layoutManager

        adapter = StoreAdapter(requireContext(), ItemListener(this))

        rvList.itemAnimator = DefaultItemAnimator()

        rvList.adapter = adapter

        rvList.addOnScrollListener(PagingScrollListener(this,layoutManager))


        // The Retrofit instance is shared through ApiClient and built only when absent, so later
        // calls reuse whatever client already exists.
        if (ApiClient.retrofit == null) {
            ApiClient.retrofit = ApiClient.build(HttpUrl.get("https://service.example"))
        }


        api = ApiClient.retrofit!!.create(TransactionsApi::class.java)

        // The stored token is sent with the request as its own argument to getItems.
        val secret = session.getToken()


        val call = api.getItems(itemsPath, secret, page)

        call.enqueue(ItemsCallback(this))

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_store, container, false)
        // Look up every required view; the id of the first missing one is reported
        var missingId = R.id.imageView3
        // missingId is moved to each view's id before that view is looked up, so when a lookup
        // fails it still names that view. For example, if rv_list is absent, the exception reports
        // R.id.rv_list. imageView3, ll_credit and textView must exist but are not kept in the
        // binding.
        if (ViewBindings.findChildViewById<ImageView>(view, R.id.imageView3) != null) {
            missingId = R.id.ll_credit
            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_credit) != null) {
                missingId = R.id.loadingView
                val foundLoadingView = ViewBindings.findChildViewById<LoadingView>(view, R.id.loadingView)
                if (foundLoadingView != null) {
                    missingId = R.id.loadingViewCredit
                    val foundLoadingViewCredit =
                        ViewBindings.findChildViewById<LoadingView>(view, R.id.loadingViewCredit)
                    if (foundLoadingViewCredit != null) {
                        missingId = R.id.rlSupport
                        val foundRlSupport = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rlSupport)
                        if (foundRlSupport != null) {
                            missingId = R.id.rv_list
                            val foundRvList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_list)
                            if (foundRvList != null) {
                                missingId = R.id.textView
                                if (ViewBindings.findChildViewById<TextView>(view, R.id.textView) != null) {
                                    missingId = R.id.tv_again
                                    val foundTvAgain = ViewBindings.findChildViewById<TextView>(view, R.id.tv_again)
                                    if (foundTvAgain != null) {
                                        missingId = R.id.tv_credit
                                        val foundTvCredit =
                                            ViewBindings.findChildViewById<TextView>(view, R.id.tv_credit)
                                        if (foundTvCredit != null) {
                                            missingId = R.id.tv_error
                                            val foundTvError =
                                                ViewBindings.findChildViewById<TextView>(view, R.id.tv_error)
                                            if (foundTvError != null) {
                                                missingId = R.id.tv_no_item
                                                val foundTvNoItem =
                                                    ViewBindings.findChildViewById<TextView>(view, R.id.tv_no_item)
                                                if (foundTvNoItem != null) {
                                                    // The layout's root must be a LinearLayout; any
                                                    // other root type makes this cast throw
                                                    // ClassCastException.
                                                    val root = view as LinearLayout
                                                    _binding = StoreBinding(
                                                        root, foundRlSupport, foundLoadingView, foundLoadingViewCredit,
                                                        foundRvList, foundTvAgain, foundTvCredit,
                                                        foundTvError, foundTvNoItem
                                                    )
                                                    return root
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
        // getResourceName gives the full package:type/entry name, so the message identifies the
        // exact view id.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }


    /**
     * Runs after onViewCreated, so session, tvCredit and loadingViewCredit are already set. A
     * cached credit is shown at once. Otherwise a profile request fills the text and the cache.
     */
    override fun onStart() {
        super.onStart()

        // Locale.US with the pattern #,### groups thousands with commas and drops fraction digits,
        // so a credit of 1234567 is shown as 1,234,567.
        val formatter: NumberFormat = NumberFormat.getInstance(Locale.US)
        val myFormatter = formatter as DecimalFormat
        val pattern = "#,###"
        myFormatter.applyPattern(pattern)

        // A cached credit counts as usable only if it is not null, not empty and not the literal
        // text null.
        if (MyApplication.credit != "" && MyApplication.credit != "null" && MyApplication.credit != null) {
            loadingViewCredit.stop()
            tvCredit.visibility = View.VISIBLE
            val credit = MyApplication.credit


            tvCredit.text = getString(R.string.your_credit) + ": " + (myFormatter.format(credit.toDouble())) + " " +
                    getString(R.string.toman)

        } else {
            tvCredit.visibility = View.GONE
            if (ApiClient.retrofit == null) {
                ApiClient.retrofit = ApiClient.build(HttpUrl.get("https://service.example"))
            }
            val apiProfile = ApiClient.retrofit?.create(AccountApi::class.java)
            val secret = session.getToken()
            // Each path through the callback stops the credit spinner and makes tvCredit visible.
            // A failure, a non-success status or an empty body leaves it showing the unknown
            // string.
            apiProfile!!.get("/api/user/profile", secret)
                .enqueue(object : Callback<JsonObject> {
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        loadingViewCredit.stop()
                        tvCredit.visibility = View.VISIBLE
                        tvCredit.text = myContext.getString(R.string.unknown)
                        MyApplication.log("response2: $t")
                    }

                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>,
                    ) {
                        loadingViewCredit.stop()
                        tvCredit.visibility = View.VISIBLE
                        MyApplication.log("response1: ${response.raw().code()}")

                        if (response.isSuccessful) {
                            val data = response.body()
                            if (data != null) {
                                // Reads data.credit_amount from the JSON body as a string; it is
                                // formatted the same way as the cached value above.
                                val dataJson = data["data"].asJsonObject

                                val credit = dataJson["credit_amount"].asString


                                val formatter: NumberFormat =
                                    NumberFormat.getInstance(Locale.US)
                                val myFormatter = formatter as DecimalFormat
                                val pattern = "#,###"
                                myFormatter.applyPattern(pattern)

                                tvCredit.text = myContext.getString(R.string.your_credit) + ": " +
                                        myFormatter.format(credit.toDouble()) + " " +
                                        myContext.getString(R.string.toman)
                                // The raw string is cached, so the next onStart shows the credit
                                // without another profile request.
                                MyApplication.credit = credit
                            } else tvCredit.text = myContext.getString(R.string.unknown)
                        } else tvCredit.text = myContext.getString(R.string.unknown)
                    }
                })


        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        // These settings change the host activity's window, not just this fragment's view, and
        // stay in effect after the fragment is gone.
        val window = this.requireActivity().window
        val activity: Activity = requireActivity()
        // The status bar colour applies only with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, which is why both calls come before
        // statusBarColor is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(activity, R.color.purple_500)
        // This assignment replaces every existing system UI flag on the decor view with immersive
        // sticky alone.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY


        session = PreferenceStore(requireContext())


        myContext = requireContext()



        // The lateinit view fields are filled here, before loadItems runs, because loadItems reads
        // them straight away.
        loadingView = binding.loadingView
        tvError = binding.errorText
        tvAgain = binding.retryText
        tvNoItem = binding.noItemText
        rvList = binding.recyclerView
        loadingViewCredit = binding.loadingViewCredit
        tvCredit = binding.creditText
        rlSupport = binding.supportLayout as RelativeLayout


        loadItems()


        // The listeners are attached only after tvAgain and rlSupport are assigned above, since
        // reading those lateinit fields earlier would throw.
        tvAgain.setOnClickListener(ClickListener(this, 7))
        rlSupport.setOnClickListener(SupportClickListener(this, 8))


    }


    /**
     * Any exception from loadingView.stop() is swallowed so the error and retry views are shown
     * regardless.
     */
    fun showError() {
        try {
            loadingView.stop()
        } catch (e: Exception) {
        }
        // The empty-list message is hidden so that it never shows together with the error and
        // retry views.
        tvError.visibility = View.VISIBLE
        tvAgain.visibility = View.VISIBLE
        tvNoItem.visibility = View.GONE
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view hierarchy, and any later read through binding
        // will throw.
        _binding = null
    }
}
