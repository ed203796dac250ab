/*
 * Checks TransactionsActivity's paged transaction list and its empty, error and offline states
 * against Routes answers under Robolectric. page() writes one page's answer into Routes.answers
 * under the path with its query. setNetwork() sets the active network that Robolectric's
 * ConnectivityManager reports, and null means there is none.
 */
package com.dorteren.smartinsta

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import com.dorteren.smartinsta.Activity.TransactionsActivity
import com.smartdemo.dorteren.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class TransactionsActivityTest {
    private val routes = Routes()

    private fun launch(): TransactionsActivity = Robolectric.buildActivity(TransactionsActivity::class.java).setup().get()

    private fun page(page: Int, count: Int, lastPage: Int) {
        // Amounts are the page, "00" and the row number, so page 3 row 2 has amount 3002 and
        // tracking code T3-2.
        val rows = (1..count).joinToString(",") { """{"amount":"${page}00$it","tracking_code":"T$page-$it","status":"paid"}""" }
        routes.answers["/api/user/transactions?page=$page"] = 200 to """{"data":[$rows],"meta":{"last_page":$lastPage}}"""
    }

    private fun setNetwork(type: Int?) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(type?.let {
            // A network of the given type that is connected and available, with subtype 0.
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
        })
    }

    @Test
    fun scrollingToTheEndLoadsEachPageUntilTheLast() {
        // Pages of 5, 5 and 2 items: 5 + loading row (6), 10 + loading row (11), then 12 with page
        // 3 last and no loading row.
        page(1, 5, 3); page(2, 5, 3); page(3, 2, 3)
        routes.start().use {
            val activity = launch()
            // The shimmer shows straight after setup, before any answer has been idled in.
            assertTrue(activity.binding.shimmerLayout.isShimmerVisible)
            val list = activity.binding.recyclerView
            for ((count, loadingRow) in listOf(6 to true, 11 to true, 12 to false)) {
                idleUntil { activity.transactionAdapter!!.itemCount == count }
                assertEquals(loadingRow, activity.transactionAdapter!!.isLoadingAdded)
                list.scrollToPosition(count - 1)
            }
            idleUntil { true }
            assertTrue(activity.reachedEnd)
            assertEquals(3, activity.currentPage)
            // Position 11 is the last row, page 3 row 2, so it shows T3-2 and 3002 with Toman
            // added.
            val row = list.findViewHolderForAdapterPosition(11)!!.itemView
            assertEquals("T3-2", row.findViewById<TextView>(R.id.tv_tracking_code).text.toString())
            assertEquals("3002 Toman", row.findViewById<TextView>(R.id.tv_amount).text.toString())
        }
    }

    @Test
    fun aFailedLaterPageIsAskedForAgainAndAnEmptyOneEndsTheList() {
        page(1, 10, 3)
        routes.answers["/api/user/transactions?page=2"] = 500 to "{}"
        routes.start().use {
            val activity = launch()
            val list = activity.binding.recyclerView
            idleUntil { activity.transactionAdapter!!.itemCount == 11 }
            list.scrollToPosition(10)
            // paths.size counts every request, so this relies on the screen asking only for page 1
            // and the failed page 2.
            idleUntil { routes.paths.size == 2 && !activity.isLoading }
            assertEquals(1, activity.currentPage)
            // As in the store list, a failed page keeps the loading row and leaves currentPage at
            // 1.
            assertTrue(activity.transactionAdapter!!.isLoadingAdded)
            // Page 2 now answers with no rows and a last_page of 3.
            page(2, 0, 3)
            // Scrolling to the top and back, with one idle between, asks for page 2 again.
            list.scrollToPosition(0)
            idleUntil { true }
            list.scrollToPosition(10)
            idleUntil { activity.reachedEnd }
            // The empty page ends the list even though last_page is 3: currentPage is 2, 10 rows
            // remain and nothing is loading.
            assertEquals(2, activity.currentPage)
            assertEquals(10, activity.transactionAdapter!!.itemCount)
            assertFalse(activity.transactionAdapter!!.isLoadingAdded || activity.isLoading)
        }
    }

    @Test
    fun emptyListShowsTheEmptyView() {
        page(1, 0, 1)
        routes.start().use {
            val binding = launch().binding
            idleUntil { binding.emptyView.visibility == View.VISIBLE }
            // An empty first page hides the list, the content and the header, not just the rows.
            for (view in listOf(binding.recyclerView, binding.contentView, binding.headerView)) {
                assertEquals(View.GONE, view.visibility)
            }
        }
    }

    @Test
    fun serverErrorShowsTheRetryState() {
        // Keyed by the bare path, so every page fails.
        routes.answers["/api/user/transactions"] = 500 to "{}"
        routes.start().use {
            val binding = launch().binding
            idleUntil { binding.retryButton.visibility == View.VISIBLE }
            // The progress bar stays visible alongside the retry button, and the offline view
            // stays hidden because the network isn't at fault.
            assertEquals(View.VISIBLE, binding.progressBar.visibility)
            assertEquals(View.GONE, binding.offlineView.visibility)
        }
    }

    @Test
    fun offlineShowsTheOfflineViewAndRetryLoadsOnceOnline() {
        page(1, 2, 1)
        routes.start().use {
            // A connected Bluetooth network counts as offline for this screen, so no list shows.
            setNetwork(ConnectivityManager.TYPE_BLUETOOTH)
            val activity = launch()
            assertEquals(View.VISIBLE, activity.binding.offlineView.visibility)
            assertEquals(View.GONE, activity.binding.recyclerView.visibility)
            setNetwork(null)
            activity.binding.retryButton.performClick()
            // With no active network at all, retry keeps the offline view.
            assertEquals(View.VISIBLE, activity.binding.offlineView.visibility)

            setNetwork(ConnectivityManager.TYPE_WIFI)
            activity.binding.retryButton.performClick()
            // Once a Wi-Fi network is active, retry loads the single page of 2 rows.
            idleUntil { activity.transactionAdapter!!.itemCount == 2 }
            assertEquals(View.VISIBLE, activity.binding.recyclerView.visibility)
            assertEquals(View.GONE, activity.binding.offlineView.visibility)
        }
    }
}
