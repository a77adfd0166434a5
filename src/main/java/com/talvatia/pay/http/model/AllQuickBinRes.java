package com.talvatia.pay.http.model;

/**
 * Card BIN query reply.
 */
public class AllQuickBinRes {

    /** 01: debit card, 02: credit card. */
    public String card_type;
}
