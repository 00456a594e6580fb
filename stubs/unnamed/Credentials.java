package unnamed;

import java.util.HashMap;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): the SDK's credentials, which this
 * build has none of, and the parameters of one payment.
 */
public class Credentials {
    public static String getApiKey() {
        return "";
    }

    public static String getApiSalt() {
        return "";
    }

    public static String getAuthToken() {
        return "";
    }

    /** One payment: amount, transaction id, payer and merchant, and the hash the server made. */
    public static class PaymentParam {
        private final HashMap<String, String> params;

        PaymentParam(HashMap<String, String> params) {
            this.params = params;
        }

        public HashMap<String, String> getParams() {
            return params;
        }

        public void setHash(String hash) {
            params.put("hash", hash);
        }

        public static class Builder {
            private final HashMap<String, String> params = new HashMap<>();

            private Builder put(String key, String value) {
                params.put(key, value);
                return this;
            }

            public Builder setAmount(double amount) {
                return put("amount", String.valueOf(amount));
            }

            public Builder setTxnId(String id) {
                return put("txnid", id);
            }

            public Builder setPhone(String phone) {
                return put("phone", phone);
            }

            public Builder setProductInfo(String info) {
                return put("productInfo", info);
            }

            public Builder setFirstName(String name) {
                return put("firstName", name);
            }

            public Builder setEmail(String email) {
                return put("email", email);
            }

            public Builder setSuccessUrl(String url) {
                return put("surl", url);
            }

            public Builder setFailureUrl(String url) {
                return put("furl", url);
            }

            public Builder setUdf1(String v) { return put("udf1", v); }
            public Builder setUdf2(String v) { return put("udf2", v); }
            public Builder setUdf3(String v) { return put("udf3", v); }
            public Builder setUdf4(String v) { return put("udf4", v); }
            public Builder setUdf5(String v) { return put("udf5", v); }
            public Builder setUdf6(String v) { return put("udf6", v); }
            public Builder setUdf7(String v) { return put("udf7", v); }
            public Builder setUdf8(String v) { return put("udf8", v); }
            public Builder setUdf9(String v) { return put("udf9", v); }
            public Builder setUdf10(String v) { return put("udf10", v); }

            public Builder setDebug(boolean debug) {
                // The stand-in has no sandbox to switch to.
                return this;
            }

            public Builder setMerchantKey(String key) {
                return put("key", key);
            }

            public Builder setMerchantId(String id) {
                return put("merchantId", id);
            }

            public PaymentParam build() {
                return new PaymentParam(params);
            }
        }
    }
}
