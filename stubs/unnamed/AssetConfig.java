package unnamed;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): where the SDK's logos are downloaded from.
 */
public class AssetConfig {
    final String baseUrl;

    AssetConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
