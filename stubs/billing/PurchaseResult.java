// Part of the in-app billing stand-in (see BillingHelper): response 0 is success.
package billing;

public class PurchaseResult {
    public final int response;
    public final String message;

    public PurchaseResult(int response, String message) {
        this.response = response;
        this.message = message;
    }
}
