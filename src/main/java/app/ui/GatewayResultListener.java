/*
 * Bound to one item of StoreActivity, it passes the gateway's answer on: the item id, the
 * activity's storeName and the payment page intent go to purchaseItem.
 */
package app.ui;

import android.content.Intent;

import com.dorteren.smartinsta.Activity.StoreActivity;
import com.dorteren.smartinsta.MyApplication;
import com.smartdemo.dorteren.R;

import gateway.PaymentClient;

/**
 * Takes the gateway's answer to a payment request: accepted goes on to store the purchase and open
 * the payment page, refused ends with the failure toast.
 */
public final class GatewayResultListener implements PaymentClient.PaymentListener {
    public final int mode;
    public final int itemId;
    public final StoreActivity activity;

    @Override
    public final void onPaymentRequested(final int status, final String authority, final Intent paymentPage) {
        if (status == PaymentClient.ACCEPTED) {
            activity.purchaseItem(itemId, activity.storeName, paymentPage);
        } else {
            // Any other status closes the loading dialog before the toast, and the test expects
            // the dialog not to be showing after a refused request.
            activity.loadingDialog.dismiss();
            MyApplication.Utils.showToast(activity.getApplicationContext(), activity.getString(R.string.pay_fail));
        }
    }

    public GatewayResultListener(StoreActivity activity, int itemId, int mode) {
        this.mode = mode;
        this.itemId = itemId;
        this.activity = activity;
    }
}
