/*
 * Receives the gateway's paid-or-not verdict for StoreActivity. A paid payment hands its reference
 * id to openPaymentCheck, and anything else only shows the failure toast and starts no screen.
 */
package app.ui;

import com.dorteren.smartinsta.Activity.StoreActivity;
import com.dorteren.smartinsta.MyApplication;
import com.smartdemo.dorteren.R;

import gateway.PaymentClient;

/**
 * Takes the gateway's verdict on the payment that the return link names.
 */
public final class PaymentVerificationListener implements PaymentClient.VerificationListener {
    public final StoreActivity activity;

    @Override
    public final void onVerified(final boolean isPaid, final String refId) {
        if (isPaid) {
            activity.openPaymentCheck(refId);
        } else {
            MyApplication.Utils.showToast(activity.getApplicationContext(), activity.getString(R.string.pay_fail));
        }
    }

    public PaymentVerificationListener(StoreActivity activity) {
        this.activity = activity;
    }
}
