/*
 * Drives the splash screen and the store list it leads to under Robolectric, against BackendServer
 * in the first test and against a Routes mock server in the rest, whose answers each test sets
 * before start(). splash() builds SplashActivity through setup(), and opened() waits until an
 * activity has asked to start another, then checks and returns that Intent. fragmentOf() hands
 * that Intent to MainActivity and waits for its one StoreFragment to show rows. Server answers
 * reach the views only through the main looper, so every check that follows a request waits in
 * idleUntil rather than asserting at once.
 */
package com.dorteren.smartinsta

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import backend.BackendServer
import com.dorteren.smartinsta.Activity.MainActivity
import com.dorteren.smartinsta.Activity.SplashActivity
import com.dorteren.smartinsta.Activity.StoreActivity
import com.dorteren.smartinsta.Fragment.StoreFragment
import com.smartdemo.dorteren.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashAndMainTest {
    private val routes = Routes()
    /**
     * Format string whose %d is version_code, the only field the tests vary: with format(2) the
     * splash shows the update dialog, and with format(1) it goes straight on to MainActivity.
     */
    private val settings = """{"data":{"version_code":%d,"download_link":"https://smartinsta.example/app.apk","zmer":"zmer-1"}}"""

    private fun splash(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun opened(activity: Activity, target: Class<*>): Intent {
        // Waiting on peek leaves the intent queued so the next line can take it;
        // nextStartedActivity removes it from the queue.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        // component!! fails on an implicit intent such as the ACTION_VIEW ones, so opened() only
        // fits intents that name an activity class.
        assertEquals(target.name, intent.component!!.className)
        return intent
    }

    private fun fragmentOf(intent: Intent): StoreFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // single() fails when MainActivity holds no fragment or more than one, and the cast fails
        // when that fragment isn't a StoreFragment.
        val fragment = main.supportFragmentManager.fragments.single() as StoreFragment
        idleUntil { fragment.adapter.itemCount > 0 }
        return fragment
    }

    @Test
    fun splashOpensTheMainScreenWhoseFragmentPagesItemsAndShowsCredit() {
        // Port 0 lets the system pick a free loopback port, and useServer clears the cached credit
        // so the profile is asked for.
        val backend = BackendServer(0)
        try {
            useServer(backend.url())
            val splash = splash()
            val fragment = fragmentOf(opened(splash, MainActivity::class.java))
            assertTrue(splash.isFinishing)
            idleUntil { fragment.tvCredit.visibility == View.VISIBLE }
            // BackendServer gives each new Authorization value a credit of 0, and
            // MyApplication.credit then keeps the fetched "0".
            assertEquals("Your credit: 0 Toman", fragment.tvCredit.text.toString())
            assertEquals("0", MyApplication.credit)
            // BackendServer pages ten at a time, and these counts show 25 items. Page 1 gives 10
            // rows plus the loading row (11), page 2 gives 20 + 1 (21), and page 3 adds 5 and is
            // last, so there is no loading row (25). Scrolling to count - 1 reaches the end, which
            // asks for the next page.
            for ((count, loadingRow) in listOf(11 to true, 21 to true, 25 to false)) {
                idleUntil { fragment.adapter.itemCount == count }
                assertEquals(loadingRow, fragment.adapter.isLoadingAdded)
                fragment.rvList.scrollToPosition(count - 1)
            }
            // Runs one more idle so that any request the last scroll starts is answered before the
            // end-of-list state is checked.
            idleUntil { true }
            assertFalse(fragment.hasMore)
            assertEquals(3, fragment.page)

            // Position 24 is the last item and was scrolled into view above; a row that isn't laid
            // out gives null and fails on !!.
            fragment.rvList.findViewHolderForAdapterPosition(24)!!.itemView.performClick()
            opened(fragment.requireActivity(), StoreActivity::class.java)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun newerVersionOffersDownloadStoreListingAndLater() {
        // The version_code of 2 makes the splash show the update dialog instead of going on.
        routes.answers["/api/settings"] = 200 to settings.format(2)
        routes.start().use {
            val splash = splash()
            idleUntil { ShadowDialog.getLatestDialog() != null }
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<Button>(R.id.btn_download).performClick()
            // The download button opens the download_link from the settings answer.
            assertEquals("https://smartinsta.example/app.apk", shadowOf(splash).nextStartedActivity.dataString)
            dialog.findViewById<Button>(R.id.btn_market).performClick()
            // The market button opens the store listing for the app's package id.
            assertEquals("market://details?id=com.smartdemo.dorteren", shadowOf(splash).nextStartedActivity.dataString)
            dialog.findViewById<Button>(R.id.btn_later).performClick()
            assertFalse(dialog.isShowing)
            // After "later" closes the dialog, the splash still goes on to MainActivity.
            opened(splash, MainActivity::class.java)
        }
    }

    @Test
    fun serverDownShowsRetryAndGalaxyStoreAndRetrySucceeds() {
        // A failed settings request makes the splash show its retry button instead of moving on.
        routes.answers["/api/settings"] = 500 to "{}"
        routes.start().use {
            val splash = splash()
            val retry = splash.findViewById<Button>(R.id.btn_retry)
            idleUntil { retry.visibility == View.VISIBLE }
            splash.findViewById<Button>(R.id.btn_galaxy).performClick()
            assertEquals("com.sec.android.app.samsungapps", shadowOf(splash).nextStartedActivity.getPackage())
            // Routes reads answers on every request, so changing the map before the tap changes
            // only the retry's answer.
            routes.answers["/api/settings"] = 200 to settings.format(1)
            retry.performClick()
            opened(splash, MainActivity::class.java)
        }
    }

    @Test
    fun fragmentShowsTheErrorAndRetries() {
        // Page 1 gives 10 items plus the loading row (11); page 2 always fails here; no profile
        // answer is set, so that path gets Routes' 404.
        routes.answers["/api/items?page=1"] = itemsPage(10, 3)
        routes.answers["/api/items?page=2"] = 500 to "{}"
        routes.start().use {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup()
            val fragment = main.get().supportFragmentManager.fragments.single() as StoreFragment
            idleUntil { fragment.adapter.itemCount == 11 }
            // Position 10 is the loading row; scrolling to it asks for page 2.
            fragment.rvList.scrollToPosition(10)
            idleUntil { fragment.tvAgain.visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, fragment.tvError.visibility)
            // On the failed page the loading row is taken away, leaving the 10 items.
            assertEquals(10, fragment.adapter.itemCount)
            idleUntil { fragment.tvCredit.text.isNotEmpty() }
            assertEquals("Credit unknown", fragment.tvCredit.text.toString())
            // The real sleep and an extra idle leave time for any repeat request. Routes records
            // paths without their query, so the count of 2 is page 1 plus the one failed page 2,
            // meaning no automatic retry.
            Thread.sleep(300)
            idleUntil { true }
            assertEquals(2, routes.paths.count { it == "/api/items" })
            // After the tap the list is back to 11 rows, page stays 1 and the error text is
            // hidden.
            fragment.tvAgain.performClick()
            idleUntil { fragment.adapter.itemCount == 11 }
            assertEquals(1, fragment.page)
            assertEquals(View.GONE, fragment.tvError.visibility)

            // The profile answer arrives after the screen is gone.
            routes.delayMs = 500
            val left = Robolectric.buildActivity(MainActivity::class.java).setup()
            val leftFragment = left.get().supportFragmentManager.fragments.single() as StoreFragment
            // The screen is destroyed before the delayed 404 arrives, and the test passes only if
            // that late answer is still handled and sets the text.
            left.pause().stop().destroy()
            idleUntil { leftFragment.tvCredit.text.toString() == "Credit unknown" }
        }
    }
}
