// Stand-in for an app store's in-app billing helper (billing services are not rebuilt here).
// Setup always succeeds; every purchase answers unpaid unless a test's own call set `paid`.
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingHelper {
    public interface PurchaseFlowListener {
        void startPurchaseFlow(PurchaseResult result);
    }

    public interface PaymentResultListener {
        void onPaymentResult(PurchaseResult result, PurchaseData data);
    }

    public interface PurchaseResultListener {
        void onPurchaseResult(PurchaseResult result, PurchaseData data);
    }

    /** Only a test sets this: purchases are paid. */
    public static boolean paid;

    public final Context billingContext;
    public final BillingHelper billingClient = this;
    public int requestCode;
    private boolean setupDone;
    private boolean disposed;

    public BillingHelper(Context context, String packageName) {
        billingContext = context;
    }

    public void startSetup(PurchaseFlowListener listener) {
        setupDone = true;
        listener.startPurchaseFlow(new PurchaseResult(0, "setup done"));
    }

    public void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("billing helper disposed");
    }

    public void checkSetupDone(String step) {
        if (!setupDone) throw new IllegalStateException(step + ": billing setup not done");
    }

    public void launchPurchaseFlow(Context context, Activity activity, String sku, int requestCode,
                                   PaymentResultListener listener, String payload) {
        listener.onPaymentResult(new PurchaseResult(paid ? 0 : 1, paid ? "paid" : "unpaid"),
                new PurchaseData(sku, paid ? "purchase-" + payload : null));
    }

    public void consume(PurchaseData data, PurchaseResultListener listener) {
        listener.onPurchaseResult(new PurchaseResult(0, "consumed"), data);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == this.requestCode;
    }

    public void dispose() {
        disposed = true;
    }
}
