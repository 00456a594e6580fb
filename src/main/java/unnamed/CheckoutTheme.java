/*
 * Holds one shared set of checkout display settings: a label, primary, accent and text colors, and
 * footer text. Colors start from PaymentConstants defaults, and callers reach the single object
 * only through getInstance.
 */
package unnamed;

public class CheckoutTheme {

    private static CheckoutTheme instance = null;
    private String label;
    private String primaryColor = PaymentConstants.defaultPrimaryColor;
    private String accentColor = PaymentConstants.defaultAccentColor;
    private String textColor = PaymentConstants.defaultTextColor;
    private String defaultFooterText = PaymentConstants.defaultFooterText;
    /**
     * Starts null, so getFooterText returns null until setFooterText runs; the default footer text
     * is not copied in.
     */
    private String footerText = null;

    private CheckoutTheme() {
    }

    /**
     * The outer null test skips the lock once the object exists; the inner test stops two threads
     * that both saw null from each building one.
     */
    public static CheckoutTheme getInstance() {
        if (instance == null) {
            synchronized (CheckoutTheme.class) {
                if (instance == null) {
                    instance = new CheckoutTheme();
                }
            }
        }

        return instance;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public synchronized void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public synchronized void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public synchronized void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getFooterText() {
        return footerText;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }
}
