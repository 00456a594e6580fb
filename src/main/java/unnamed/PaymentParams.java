/*
 * Holds payment field values that start with defaults. productInfo, firstName and the enabled flag
 * can be read and changed; phone, amount and email keep their defaults.
 */
package unnamed;

public class PaymentParams {

    public static String userDetailsKey = "user_details";
    public  static int noSelection = -1;
    private String phone = "5550100000";
    private String amount = "10";
    private String email = "user@mail.example";
    private String productInfo = "product_info";
    private String firstName = "firstname";
    /**
     * False until setEnabled(true) is called.
     */
    private boolean enabled = false;


    public PaymentParams() {
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }
}
