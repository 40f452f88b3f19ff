/*
 * Holds a code, order id, purchase token, consumed flag and coins.
 */
package revolution.football.manager.response;

public class ResponseVerifyPurchase {
    public int code;
    public String orderId;
    public String purchaseToken;
    public boolean consumed;
    public int coins;
}
