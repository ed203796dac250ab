// Stand-in for the payment gateway SDK's client (the SDK and its gateway are not served here).
// It accepts requests that name a merchant and an amount, and answers every return link unpaid,
// except for payments that a test's own call marked paid.
package gateway;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PaymentClient {
    public static final int ACCEPTED = 100;
    public static final int REFUSED = -1;

    public interface PaymentListener {
        /** The gateway's answer; on ACCEPTED, paymentPage opens its payment page. */
        void onPaymentRequested(int status, String authority, Intent paymentPage);
    }

    public interface VerificationListener {
        void onVerified(boolean isPaid, String refId);
    }

    private static PaymentClient instance;
    /** The accepted requests by their authority. */
    public final Map<String, PaymentRequest> requests = new HashMap<>();
    private final Set<String> paid = new HashSet<>();

    public static synchronized PaymentClient getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentClient();
        }
        return instance;
    }

    public void startPayment(PaymentRequest request, PaymentListener listener) {
        if (request.merchantId == null || request.merchantId.isEmpty() || request.amount <= 0) {
            listener.onPaymentRequested(REFUSED, null, null);
            return;
        }
        String authority = "A" + (requests.size() + 1);
        requests.put(authority, request);
        listener.onPaymentRequested(ACCEPTED, authority,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://gateway.invalid/pay/" + authority)));
    }

    /** Only a test calls this: the payer completed the payment of this authority. */
    public void markPaid(String authority) {
        paid.add(authority);
    }

    /** Verifies the payment that the return link (…?Authority=…&Status=…) names. */
    public void handleRedirect(Uri returnLink, VerificationListener listener) {
        String authority = returnLink.getQueryParameter("Authority");
        boolean isPaid = "OK".equals(returnLink.getQueryParameter("Status")) && paid.contains(authority);
        listener.onVerified(isPaid, isPaid ? "R-" + authority : null);
    }
}
