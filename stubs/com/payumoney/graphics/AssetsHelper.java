package com.payumoney.graphics;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): the logo code of a card scheme.
 */
public class AssetsHelper {
    public static String getCard(String issuer) {
        return "MAST".equals(issuer) ? "MCRD" : issuer;
    }
}
