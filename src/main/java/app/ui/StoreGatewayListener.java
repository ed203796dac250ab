/*
 * Handles a tap on a store item by starting payment for it. It sets the activity's storeName,
 * shows the loading dialog, and then takes one of two paths. For the two store names checked
 * below, it hands the item id to purchaseItem. Otherwise it builds a PaymentRequest from the
 * item's price, stored preferences and a return URL, and passes it to PaymentClient together with
 * a GatewayResultListener that carries the item id.
 */
package app.ui;

import adapter.StoreAdapter;

import utils.PreferenceStore;

import com.dorteren.smartinsta.Activity.StoreActivity;
import com.dorteren.smartinsta.MyApplication;
import com.smartdemo.dorteren.R;

import gateway.PaymentClient;
import gateway.PaymentRequest;

import kotlin.jvm.internal.Intrinsics;

import widget.ProgressController;

public final class StoreGatewayListener implements StoreAdapter.GatewayClickListener {
    public final StoreActivity activity;

    @Override
    public final void onGatewaySelected(final int position) {
        StoreActivity storeActivity = activity;
        // storeName is written on every tap before the check below, so the branch depends on this
        // assignment and not on any earlier value.
        storeActivity.storeName = "zarinpal";
        MyApplication.Utils.log("gateway: " + storeActivity.storeName);
        ProgressController progressController = storeActivity.loadingDialog;
        Intrinsics.checkNotNull(progressController);
        progressController.show();
        if (storeActivity.storeName.equals("bazar") || storeActivity.storeName.equals("myket")) {
            StoreAdapter storeAdapter = storeActivity.itemAdapter;
            Intrinsics.checkNotNull(storeAdapter);
            Integer itemId = storeAdapter.getItem(position).getId();
            Intrinsics.checkNotNull(itemId);
            storeActivity.purchaseItem(itemId, storeActivity.storeName, null);
        } else {
            StoreAdapter storeAdapter2 = storeActivity.itemAdapter;
            Intrinsics.checkNotNull(storeAdapter2);
            Integer itemId = storeAdapter2.getItem(position).getId();
            StoreAdapter storeAdapter3 = storeActivity.itemAdapter;
            Intrinsics.checkNotNull(storeAdapter3);
            String amount_has_to_pay = storeAdapter3.getItem(position).getAmount_has_to_pay();
            Intrinsics.checkNotNull(amount_has_to_pay);
            // The price string goes through Integer.parseInt. A non-numeric or out-of-range value
            // throws NumberFormatException before any request is built, and the loading dialog
            // stays visible.
            int amount = Integer.parseInt(amount_has_to_pay);
            Intrinsics.checkNotNull(itemId);
            int itemIdValue = itemId;
            PaymentRequest paymentRequest = new PaymentRequest();
            PreferenceStore preferenceStore2 = storeActivity.session;
            Intrinsics.checkNotNull(preferenceStore2);
            // The merchant value is read from preference key "zmer", with an empty string as the
            // default, and passes through MyApplication.Utils.decode before use.
            String merchantKey = preferenceStore2.prefs.getString("zmer", "");
            Intrinsics.checkNotNull(merchantKey);
            paymentRequest.merchantId = MyApplication.Utils.decode(merchantKey);
            paymentRequest.amount = amount;
            paymentRequest.description = "افزایش اعتبار اسمارت اینستا";
            paymentRequest.callbackUrl = "return://" + storeActivity.getString(R.string.payment_key);
            PreferenceStore preferenceStore3 = storeActivity.session;
            Intrinsics.checkNotNull(preferenceStore3);
            // mobile is set only when the stored mobile_number is non-empty. Otherwise the request
            // keeps whatever default it has.
            if (!kotlin.text.StringsKt.equals(preferenceStore3.prefs.getString("mobile_number", ""), "", false)) {
                PreferenceStore preferenceStore4 = storeActivity.session;
                Intrinsics.checkNotNull(preferenceStore4);
                paymentRequest.mobile = preferenceStore4.prefs.getString("mobile_number", "");
            }
            paymentRequest.g = false;
            PaymentClient.getInstance(storeActivity.getApplicationContext()).startPayment(paymentRequest, new GatewayResultListener(storeActivity, itemIdValue, 1));
        }
    }

    public StoreGatewayListener(StoreActivity activity) {
        this.activity = activity;
    }
}
