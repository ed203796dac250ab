/*
 * Billing listener for StoreActivity that handles both ends of an in-app purchase.
 * startPurchaseFlow receives a result from BillingHelper. On success it closes the loading dialog
 * and launches the purchase for the activity's placeholder product, passing its requestCode,
 * StorePaymentCallback and lastTrackingCode. On failure it only closes the dialog.
 * onPurchaseResult receives a later outcome and either passes the purchase token to
 * openPaymentCheck or shows a payment-failed toast.
 */
package app.ui;

import billing.BillingHelper;
import billing.PurchaseData;
import billing.PurchaseResult;

import com.dorteren.smartinsta.Activity.StoreActivity;
import com.dorteren.smartinsta.MyApplication;
import com.smartdemo.dorteren.R;

import kotlin.jvm.internal.Intrinsics;

import widget.ProgressController;

public final class StoreBillingListener implements BillingHelper.PurchaseResultListener, BillingHelper.PurchaseFlowListener {
    public final StoreActivity activity;

    @Override
    public final void onPurchaseResult(final PurchaseResult purchaseResult, final PurchaseData purchaseData) {
        StoreActivity storeActivity = activity;
        Intrinsics.checkNotNullParameter(storeActivity, "this$0");
        // When the activity has no paymentHandler, the result is dropped and no message is shown.
        if (storeActivity.paymentHandler != null) {
            // A response of 0 counts as success. The token is checked for null before it reaches
            // openPaymentCheck.
            if (purchaseResult.response == 0) {
                String purchaseToken = purchaseData.token;
                Intrinsics.checkNotNullExpressionValue(purchaseToken, "getToken(...)");
                storeActivity.openPaymentCheck(purchaseToken);
            } else {
                MyApplication.Utils.showToast(storeActivity.getApplicationContext(), storeActivity.getString(R.string.pay_fail));
            }
        }
    }

    @Override
    public final void startPurchaseFlow(final PurchaseResult purchaseResult) {
        StoreActivity storeActivity = activity;
        Intrinsics.checkNotNullParameter(storeActivity, "this$0");
        if (purchaseResult.response == 0) {
            ProgressController progressController = storeActivity.loadingDialog;
            Intrinsics.checkNotNull(progressController);
            progressController.dismiss();
            BillingHelper billingHelper = storeActivity.paymentHandler;
            Intrinsics.checkNotNull(billingHelper);
            String placeholder = storeActivity.placeholder;
            int requestCode = storeActivity.requestCode;
            StorePaymentCallback paymentCallback = storeActivity.paymentCallback;
            String trackingCode = storeActivity.lastTrackingCode;
            // The helper must not be disposed, and its setup must be complete. Both checks run
            // after the loading dialog has been closed but before requestCode is stored and the
            // flow is launched.
            billingHelper.checkNotDisposed();
            billingHelper.checkSetupDone("launchPurchaseFlow");
            billingHelper.requestCode = requestCode;
            billingHelper.billingClient.launchPurchaseFlow(billingHelper.billingContext, storeActivity, placeholder, requestCode, paymentCallback, trackingCode);
        } else {
            ProgressController progressController = storeActivity.loadingDialog;
            Intrinsics.checkNotNull(progressController);
            progressController.dismiss();
        }
    }

    public StoreBillingListener(StoreActivity activity) {
        this.activity = activity;
    }
}
