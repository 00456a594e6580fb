package com.payumoney.core.entity;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): a saved card: its type ("cc" or "dc") and its masked number,
 * whose first digits also serve as its bin.
 */
public class CardDetail {
    private final String type;
    private final String number;

    public CardDetail(String type, String number) {
        this.type = type;
        this.number = number;
    }

    public String getCardType() {
        return type;
    }

    public String getCardNumber() {
        return number;
    }

    public String getCardBin() {
        return number;
    }
}
