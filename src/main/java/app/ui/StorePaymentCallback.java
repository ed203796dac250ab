/*
 * Receives the outcome of a launched purchase for StoreActivity. A failed result shows a
 * payment-failed toast. A successful result for the activity's placeholder product is passed to
 * paymentHandler.consume with the activity's consumeListener.
 */
package app.ui;

import billing.BillingHelper;
import billing.PurchaseData;
import billing.PurchaseResult;

import com.dorteren.smartinsta.Activity.StoreActivity;
import com.dorteren.smartinsta.MyApplication;
import com.smartdemo.dorteren.R;

import kotlin.jvm.internal.Intrinsics;

public final class StorePaymentCallback implements BillingHelper.PaymentResultListener {
    public final Object activity;

    @Override
    public final void onPaymentResult(final PurchaseResult purchaseResult, final PurchaseData purchaseData) {
        boolean purchaseError = true;
        // activity is stored as Object and cast here, so a holder of any other type throws
        // ClassCastException on the first result.
        StoreActivity storeActivity = (StoreActivity) activity;
        Intrinsics.checkNotNullParameter(storeActivity, "this$0");
        // a response code of 0 means success
        if (purchaseResult.response == 0) {
            // purchaseError starts as true and becomes false only for response 0.
            purchaseError = !purchaseError;
        }
        if (purchaseError) {
            MyApplication.Utils.showToast(storeActivity.getApplicationContext(), storeActivity.getString(R.string.pay_fail));
            // The message is checked for null after the toast, so a null message throws once the
            // toast has already been shown.
            Intrinsics.checkNotNullExpressionValue(purchaseResult.message, "getMessage(...)");
        } else if (Intrinsics.areEqual(purchaseData.sku, storeActivity.placeholder)) {
            BillingHelper billingHelper = storeActivity.paymentHandler;
            Intrinsics.checkNotNull(billingHelper);
            billingHelper.consume(purchaseData, storeActivity.consumeListener);
        }
    }

    public StorePaymentCallback(Object activity) {
        this.activity = activity;
    }
}
