/*
 * Holds one label and amount pair as given, which DeductionDetailsAdapter shows as a
 * DeductionTripDetails row.
 */
package unnamed;

public class RechargeEntry {
    String label, amount;

    public RechargeEntry(String label,String amount)
    {
        this.label = label;
        this.amount = amount;
    }
    public String getAmount() {
        return amount;
    }
    public String getLabel() {
        return label;
    }
}
