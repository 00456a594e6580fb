/*
 * Holds the date, type and amount of one listed recharge as strings; all three fields are final,
 * so an item never changes once built.
 */
package unnamed;

/**
 * One wallet recharge as the server lists it.
 */
public class RechargeHistoryItem {
    private final String date, type, amount;

    public RechargeHistoryItem(String date, String type, String id, String amount) {
        this.date = date;
        this.type = type;
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }
}
