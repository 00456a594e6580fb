package unnamed;

/**
 * The total deducted from a driver's wallet on one date.
 */
public class RechargeDeduction {
    private final String driverId, date, amount;

    public RechargeDeduction(String driverId, String date, String amount) {
        this.driverId = driverId;
        this.date = date;
        this.amount = amount;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }
}
