/*
 * Runs the payment flow end to end under Robolectric against a local BackendServer. A test
 * launches the store, taps an item, inspects the started payment page and PaymentClient's stored
 * request, marks the payment paid, and relaunches the store with a return link that must hand over
 * to CheckPaymentActivity. MyApplication.trackingCode and BillingHelper.paid are static, so setUp
 * clears them before each test.
 */
package com.dorteren.smartinsta

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import backend.BackendServer
import billing.BillingHelper
import com.dorteren.smartinsta.Activity.CheckPaymentActivity
import com.dorteren.smartinsta.Activity.StoreActivity
import com.smartdemo.dorteren.R
import gateway.PaymentClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import utils.PreferenceStore

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    /**
     * Each test gets a fresh server, since JUnit makes a new instance per test, and tearDown stops
     * it.
     */
    private val backend = BackendServer(0)

    @Before
    fun setUp() {
        useServer(backend.url())
        MyApplication.trackingCode = ""
        BillingHelper.paid = false
    }

    @After
    fun tearDown() = backend.stop()

    private fun launch(intent: Intent? = null): StoreActivity {
        val activity = Robolectric.buildActivity(StoreActivity::class.java, intent).setup().get()
        // Returns only once rows exist, so taps by position find a bound view holder.
        idleUntil { activity.itemAdapter.itemCount > 0 }
        return activity
    }

    /**
     * commit writes at once, so the store reads the new key.
     */
    private fun setMerchant(merchant: String) =
        PreferenceStore(org.robolectric.RuntimeEnvironment.getApplication()).prefs.edit().putString("zmer", merchant).commit()

    private fun tapItem(activity: StoreActivity, position: Int) =
        activity.binding.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /**
     * Status is always OK here, so the unpaid case below depends only on the gateway's record of
     * the authority.
     */
    private fun returnLink(authority: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("return://smartinsta?Authority=$authority&Status=OK"))

    /**
     * Waits for the result text, which both the success and the failure branches fill.
     */
    private fun check(intent: Intent): String {
        val activity = Robolectric.buildActivity(CheckPaymentActivity::class.java, intent).setup().get()
        val result = activity.findViewById<TextView>(R.id.tv_result)
        idleUntil { result.text.isNotEmpty() }
        return result.text.toString()
    }

    @Test
    fun paidGatewayPaymentIsConfirmedAndAddsTheItemsCredit() {
        setMerchant("zmer-7f3a9c")
        val store = launch()
        tapItem(store, 1)
        idleUntil { MyApplication.trackingCode.isNotEmpty() }
        val paymentPage = shadowOf(store).nextStartedActivity
        // The payment page's last path segment is the authority that keys the client's requests.
        val authority = paymentPage.data!!.lastPathSegment!!
        val request = PaymentClient.getInstance(store).requests[authority]!!
        assertEquals(2000, request.amount)
        assertEquals("zmer-7f3a9c", request.merchantId)
        assertEquals("return://smartinsta", request.callbackUrl)
        assertEquals(store.lastTrackingCode, MyApplication.trackingCode)

        PaymentClient.getInstance(store).markPaid(authority)
        // A non-empty credit lets the later check prove that confirming clears it.
        MyApplication.credit = "0"
        val returned = launch(returnLink(authority))
        // The return link must lead to CheckPaymentActivity with a token of R- plus the authority
        // and with the purchase's tracking code.
        val checkIntent = shadowOf(returned).nextStartedActivity
        assertEquals(CheckPaymentActivity::class.java.name, checkIntent.component!!.className)
        assertEquals("R-$authority", checkIntent.getStringExtra("token"))
        assertEquals(store.lastTrackingCode, checkIntent.getStringExtra("tracking_code"))
        assertEquals("Payment confirmed\nYour credit: 200 Toman", check(checkIntent))
        assertEquals("", MyApplication.credit)
        // The same payment can't be confirmed twice
        assertEquals("Payment failed", check(checkIntent))
    }

    @Test
    fun unpaidReturnLinkOrRefusedRequestToastsFailure() {
        val returned = launch(returnLink("A999"))
        assertNull(shadowOf(returned).nextStartedActivity)
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast())

        ShadowToast.reset()
        setMerchant("")
        val store = launch()
        tapItem(store, 0)
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast())
        assertEquals(false, store.loadingDialog.dialog.isShowing)
    }

    @Test
    fun failedStoreCallShowsTheError() {
        setMerchant("zmer-7f3a9c")
        val store = launch()
        backend.stop()
        tapItem(store, 0)
        idleUntil { store.binding.errorText.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, store.binding.retryText.visibility)
        assertNull(shadowOf(store).nextStartedActivity)
    }

    @Test
    fun billingPathFailsUnpaidAndOpensTheCheckPaid() {
        val store = launch()
        store.storeName = "bazar"
        store.purchaseItem(3, "bazar", null)
        idleUntil { MyApplication.trackingCode.isNotEmpty() }
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(store).nextStartedActivity)

        BillingHelper.paid = true
        store.purchaseItem(3, "bazar", null)
        idleUntil { shadowOf(store).peekNextStartedActivity() != null }
        val checkIntent = shadowOf(store).nextStartedActivity
        assertEquals(CheckPaymentActivity::class.java.name, checkIntent.component!!.className)
        assertEquals("Payment confirmed\nYour credit: 300 Toman", check(checkIntent))
    }
}
