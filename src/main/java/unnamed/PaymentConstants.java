/*
 * Shared payment constants: short string codes for payment modes, default theme values for
 * CheckoutTheme, credentials read from Credentials, and regexes for checking email and phone
 * input.
 */
package unnamed;

import java.util.regex.Pattern;

public class PaymentConstants {
    public static String emiMode = "EMI";
    public static String cardMode = "CC";
    public static String debitCardMode = "DC";
    public static String upiMode = "UPI";
    public static String cashbackMode = "CB";
    public static String cashMode = "CASH";
    public static String walletMode = "WALLET";
    public static String netBankingMode = "NB";
    public static String loyaltyMode = "LOYLTY";
    public static String payLaterMode = "LP";
    public static String defaultMode = "DEFAULT";
    static String defaultPrimaryColor = "#E7961D";
    static String defaultAccentColor = "#F9A323";
    static String defaultTextColor = "#ffffff";
    static String defaultFooterText = "";

    /**
     * These are read once, when this class is first initialized, and stay fixed afterwards.
     */
    public static final String apiKey = Credentials.getApiKey();
    public static final String apiSalt = Credentials.getApiSalt();
    public static final String authToken = Credentials.getAuthToken();
    public static final Pattern emailPattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
    /**
     * Only end-anchored: matches() needs exactly ten digits, while find() accepts any text ending
     * in ten digits.
     */
    public static final Pattern phonePattern = Pattern.compile("[\\d]{10}$");

    public static final Boolean debugEnabled = false;
}
