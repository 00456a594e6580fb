package unnamed;

/**
 * The total deducted from a driver's wallet on one date.
 */
public class RechargeDeduction {
    private final String date, amount;

    public RechargeDeduction(String driverId, String date, String amount) {
        this.date = date;
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }
}
