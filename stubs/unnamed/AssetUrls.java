package unnamed;

import android.content.Context;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): the addresses of bank and card logos. The SDK's asset host can't be had, so logos come
 * from the app's server (AppState.webBaseUrl), which serves a picture for each.
 */
public class AssetUrls {
    public static AssetConfig getConfig(Context context) {
        return new AssetConfig(AppState.webBaseUrl + "images/");
    }

    public static void setSalt(String value) {
        // The logos come from the app's server, which needs no salt.
    }

    public static String getBankImageUrl(String bankId, AssetConfig config) {
        return config.baseUrl + "bank-" + bankId + ".png";
    }

    public static String getCardImageUrl(String cardCode, AssetConfig config) {
        return config.baseUrl + "card-" + cardCode + ".png";
    }

    public static String getImageUrl(String name, AssetConfig config) {
        return config.baseUrl + name + ".png";
    }

    public static String getFlashCardImageUrl(String cardCode, AssetConfig config) {
        return config.baseUrl + "flash-card-" + cardCode + ".png";
    }

    public static String getFlashBankImageUrl(String bankId, AssetConfig config) {
        return config.baseUrl + "flash-bank-" + bankId + ".png";
    }
}
