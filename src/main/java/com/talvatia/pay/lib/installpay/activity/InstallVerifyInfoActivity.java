package com.talvatia.pay.lib.installpay.activity;

import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;

/**
 * Verify step that a credit card moves on to. It receives the model under "installPayRaramModel".
 */
public class InstallVerifyInfoActivity extends BaseTalvatiaActivity {
}
