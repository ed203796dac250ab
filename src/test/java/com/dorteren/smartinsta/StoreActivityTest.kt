/*
 * Checks StoreActivity's paged item list, its error, empty and retry states, the credit line and
 * the support link under Robolectric. A test either starts BackendServer through startBackend(),
 * which tearDown stops after each test, or fills Routes.answers and runs a MockWebServer inside
 * use, which closes it even when an assertion fails. launch() takes the activity through setup(),
 * and later checks wait on the main looper with idleUntil. The tests read itemAdapter, isLoading,
 * isLastPage, page and binding directly, so these must stay visible to them.
 */
package com.dorteren.smartinsta

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.dorteren.smartinsta.Activity.StoreActivity
import com.smartdemo.dorteren.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreActivityTest {
    private val routes = Routes()
    /**
     * Null unless startBackend ran, which lets tearDown skip the tests that use Routes.
     */
    private var backend: BackendServer? = null

    @After
    fun tearDown() {
        backend?.stop()
    }

    private fun launch(): StoreActivity = Robolectric.buildActivity(StoreActivity::class.java).setup().get()

    private fun startBackend() {
        backend = BackendServer(0)
        // useServer also empties MyApplication.credit, so the credit is fetched and not read from
        // cache.
        useServer(backend!!.url())
    }

    private fun credit(activity: StoreActivity): String {
        // creditText turns visible only once a cached or fetched value (or the unknown text) is
        // shown, so the text read after this is final.
        idleUntil { activity.binding.creditText.visibility == View.VISIBLE }
        return activity.binding.creditText.text.toString()
    }

    @Test
    fun showsFirstPageOfItemsAndCredit() {
        startBackend()
        val activity = launch()
        idleUntil { activity.itemAdapter.itemCount > 0 }
        // The first page of 10 items plus the loading row.
        assertEquals(11, activity.itemAdapter.itemCount)
        assertEquals("Your credit: 0 Toman", credit(activity))
        val row = activity.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("100 credit", row.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("1000 Toman", row.findViewById<TextView>(R.id.tv_price).text.toString())
    }

    @Test
    fun scrollingToTheEndLoadsEachPageUntilTheLast() {
        startBackend()
        val activity = launch()
        // The same trace as the fragment: 10 + loading row, 20 + loading row, then 25 with page 3
        // last.
        for ((count, loadingRow) in listOf(11 to true, 21 to true, 25 to false)) {
            idleUntil { activity.itemAdapter.itemCount == count }
            assertEquals(loadingRow, activity.itemAdapter.isLoadingAdded)
            activity.binding.recyclerView.scrollToPosition(count - 1)
        }
        idleUntil { true }
        assertEquals(25, activity.itemAdapter.itemCount)
        assertTrue(activity.isLastPage)
        assertEquals(3, activity.page)
    }

    @Test
    fun aFailedLaterPageIsAskedForAgainAndAnEmptyOneEndsTheList() {
        routes.answers["/api/items?page=1"] = itemsPage(10, 3)
        routes.answers["/api/items?page=2"] = 500 to "{}"
        routes.start().use {
            val activity = launch()
            val list = activity.binding.recyclerView
            idleUntil { activity.itemAdapter.itemCount == 11 }
            list.scrollToPosition(10)
            // Both list requests count as "/api/items" because Routes drops the query, so this
            // waits for the failed page 2 to be asked for and finished.
            idleUntil { routes.paths.count { it == "/api/items" } == 2 && !activity.isLoading }
            assertEquals(1, activity.page)
            // Unlike the fragment, the activity keeps the loading row after a failed page and
            // doesn't move page forward.
            assertTrue(activity.itemAdapter.isLoadingAdded)
            routes.answers["/api/items?page=2"] = itemsPage(0, 3)
            // Scrolling to the top and back, with one idle in between, makes the end of the list
            // count as reached again, so page 2 is asked for once more.
            list.scrollToPosition(0)
            idleUntil { true }
            list.scrollToPosition(10)
            idleUntil { activity.isLastPage }
            // An empty page ends the list even though its meta still says last_page 3: page
            // becomes 2, the count stays 10 and no loading row is left.
            assertEquals(2, activity.page)
            assertEquals(10, activity.itemAdapter.itemCount)
            assertFalse(activity.itemAdapter.isLoadingAdded || activity.isLoading)
        }
    }

    @Test
    fun emptyListShowsOnlyTheNoItemText() {
        // A key without a query matches every page, because Routes falls back to the bare path.
        routes.answers["/api/items"] = 200 to """{"data":[],"meta":{"last_page":1}}"""
        routes.start().use {
            val activity = launch()
            idleUntil { activity.binding.noItemText.visibility == View.VISIBLE }
            assertEquals(View.GONE, activity.binding.recyclerView.visibility)
            assertEquals(View.GONE, activity.binding.errorText.visibility)
        }
    }

    @Test
    fun serverErrorShowsRetryWhichLoadsTheItems() {
        routes.answers["/api/items"] = 500 to "{}"
        routes.start().use {
            val activity = launch()
            idleUntil { activity.binding.retryText.visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, activity.binding.errorText.visibility)
            // A single item with last_page 1 fills the list and marks it finished.
            routes.answers["/api/items"] = 200 to """{"data":[{"id":7,"title":"Gold","amount_has_to_pay":"9000"}],"meta":{"last_page":1}}"""
            activity.binding.retryText.performClick()
            idleUntil { activity.itemAdapter.itemCount == 1 }
            assertEquals(View.GONE, activity.binding.errorText.visibility)
            assertTrue(activity.isLastPage)
        }
    }

    @Test
    fun creditIsCachedFetchedOrUnknown() {
        routes.answers["/api/user/profile"] = 200 to """{"data":{"credit_amount":"5000"}}"""
        routes.start().use {
            // A non-empty cached credit is shown with thousands grouped (1234567 as 1,234,567) and
            // no profile request is made.
            MyApplication.credit = "1234567"
            assertEquals("Your credit: 1,234,567 Toman", credit(launch()))
            assertFalse(routes.paths.contains("/api/user/profile"))

            MyApplication.credit = ""
            // With the cache empty, the fetched "5000" is shown as 5,000 and stored unformatted.
            assertEquals("Your credit: 5,000 Toman", credit(launch()))
            assertEquals("5000", MyApplication.credit)

            MyApplication.credit = ""
            routes.answers["/api/user/profile"] = 500 to "{}"
            // A failed profile request shows the unknown text and leaves the cache empty, so the
            // next launch asks again.
            assertEquals("Credit unknown", credit(launch()))
            assertEquals("", MyApplication.credit)
        }
    }

    @Test
    fun supportTapOpensTheSupportLink() {
        routes.start().use {
            val activity = launch()
            activity.binding.supportLayout.performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            // The support row opens the support_link string resource with ACTION_VIEW.
            assertEquals(activity.getString(R.string.support_link), intent.dataString)
        }
    }
}
