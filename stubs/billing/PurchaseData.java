// Part of the in-app billing stand-in (see BillingHelper).
package billing;

public class PurchaseData {
    public final String sku;
    public final String token;

    public PurchaseData(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }
}
