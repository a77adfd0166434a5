package com.talvatia.pay.lib.installpay;

import java.io.Serializable;

/**
 * Carries the installment-pay order from screen to screen, under the Intent extra
 * "installPayRaramModel", and is sent to the pay server as JSON.
 */
public class InstallPayRaramModel implements Serializable {

    public String cardNo;
}
