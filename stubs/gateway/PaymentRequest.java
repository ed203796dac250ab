// Stand-in for the payment gateway SDK's payment request (the SDK is not served here).
package gateway;

public class PaymentRequest {
    /** Merchant id. */
    public String merchantId;
    /** Amount to pay. */
    public int amount;
    /** Payer's mobile number, when known. */
    public String mobile;
    /** Description shown to the payer. */
    public String description;
    /** Callback URL the gateway returns to. */
    public String callbackUrl;
    /** A flag of the request, carried as given. */
    public boolean g;
}
