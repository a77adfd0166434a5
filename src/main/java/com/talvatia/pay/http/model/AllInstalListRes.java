package com.talvatia.pay.http.model;

import java.util.List;

public class AllInstalListRes {

    public static class BankListBean {
        public String card_logo;
        /** The card number, or a value such as "1231_6231" whose part before "_" holds the tail. */
        public String card_no;
        public String card_nm;
        public String bank_desc;
        public List<AllInstalRateRes.RateListBean> rate_list;
    }
}
