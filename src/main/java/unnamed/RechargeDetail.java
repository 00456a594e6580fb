package unnamed;

/**
 * One line of a breakdown: what it is, its amount, and its percentage ("" when it has none).
 */
public class RechargeDetail {
    private final String name, value, percentage;

    public RechargeDetail(String name, String value, String percentage) {
        this.name = name;
        this.value = value;
        this.percentage = percentage;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getPercentage() {
        return percentage;
    }
}
