package com.talvatia.pay.http.model;

import android.text.TextUtils;

import java.math.BigDecimal;

public class AllInstalRateRes {

    /**
     * One installment plan. Amounts are in fen.
     */
    public static class RateListBean {
        /** Amount per period. */
        public String instal_epay_amt;
        /** Number of periods. */
        public String instal_num;
        /** Fee per period. */
        public String instal_epay_fee;
        /** Fee paid with the first period. */
        public String instal_fpay_fee;

        /**
         * True when the whole fee is paid with the first period: the first-period fee is above
         * zero and the per-period fee is zero or absent.
         */
        public boolean isOneTimeFeeMode() {
            return isPositive(instal_fpay_fee) && !isPositive(instal_epay_fee);
        }

        private static boolean isPositive(String fen) {
            return !TextUtils.isEmpty(fen) && new BigDecimal(fen).signum() > 0;
        }
    }
}
