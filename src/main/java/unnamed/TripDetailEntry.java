/*
 * Read-only label and amount pair whose fields only code in this package can set.
 */
package unnamed;

public class TripDetailEntry {
    String label, amount;

    public String getAmount() {
        return amount;
    }
    public String getLabel() {
        return label;
    }
}
