// Stand-in for the payment gateway SDK's payment request (the SDK is not served here).
package h5;

public class e_2 {
    /** Merchant id. */
    public String a;
    /** Amount to pay. */
    public int b;
    /** Payer's mobile number, when known. */
    public String c;
    /** Description shown to the payer. */
    public String d;
    /** Callback URL the gateway returns to. */
    public String e;
    /** A flag of the request, carried as given. */
    public boolean g;
}
