package unnamed;

/**
 * One wallet recharge as the server lists it.
 */
public class RechargeHistoryItem {
    private final String date, type, id, amount;

    public RechargeHistoryItem(String date, String type, String id, String amount) {
        this.date = date;
        this.type = type;
        this.id = id;
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }
}
