package com.talvatia.pay.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

public class StringHelp {

    /**
     * Turns fen into yuan with two decimals: "10000" gives "100.00", "5" gives "0.05". An empty
     * amount gives "0.00".
     */
    public static String formatMoneyFen(String fen) {
        return new BigDecimal(TextUtils.isEmpty(fen) ? "0" : fen).movePointLeft(2).setScale(2).toPlainString();
    }
}
