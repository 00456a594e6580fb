/*
 * Two fixed sets of payment settings: merchant key and id, the success and failure return URLs,
 * and a sandbox flag. Callers pick one by choosing the constant.
 */
package unnamed;

public enum PayUEnvironment {
    /**
     * Points both return URLs at the payumoney.com mobileapp pages and reports sandbox true.
     */
    SANDBOX {
        @Override
        public String getMerchantKey() {
            return "YOUR_SANDBOX_MERCHANT_KEY";
        }

        @Override
        public String getMerchantId() {
            return "YOUR_SANDBOX_MERCHANT_ID";
        }

        @Override
        public String getFailureUrl() {
            return "https://www.payumoney.com/mobileapp/payumoney/failure.php";
        }

        @Override
        public String getSuccessUrl() {
            return "https://www.payumoney.com/mobileapp/payumoney/success.php";
        }

        @Override
        public boolean isSandbox() {
            return true;
        }
    },
    /**
     * Returns its own key, id and return URLs, and reports sandbox false.
     */
    PRODUCTION {
        @Override
        public String getMerchantKey() {
            return "YOUR_MERCHANT_KEY";
        }

        @Override
        public String getMerchantId() {
            return "YOUR_MERCHANT_ID";
        }

        @Override
        public String getFailureUrl() {
            return "http://payments.example/pay_failure.php";
        }

        @Override
        public String getSuccessUrl() {
            return "http://payments.example/pay_success.php";
        }

        @Override
        public boolean isSandbox() {
            return false;
        }
    };

    /**
     * Each constant overrides all five getters, so none has a shared default.
     */
    public abstract String getMerchantKey();

    public abstract String getMerchantId();

    public abstract String getFailureUrl();

    public abstract String getSuccessUrl();

    public abstract boolean isSandbox();
}
