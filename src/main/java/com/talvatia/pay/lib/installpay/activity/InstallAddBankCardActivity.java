/*
 * Takes a card number for an installment payment, checks it, and asks the server for its card bin,
 * moving on only when the card is a credit card. onCreate binds the views, then loads the
 * parameter model from the launching intent, then wires the listeners, because the listeners use
 * both the views and the model. A click strips spaces, requires 16 to 19 digits, stores the number
 * on the model and calls queryCardBin. Its callback opens InstallVerifyInfoActivity with the model
 * under the same extra key that initData reads. A TextWatcher regroups the typed digits into
 * blocks of four and keeps the cursor in place.
 */
package com.talvatia.pay.lib.installpay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.DataManager;
import com.talvatia.pay.http.OnDataListener;
import com.talvatia.pay.http.model.AllQuickBinRes;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.lib.installpay.InstallPayRaramModel;

public class InstallAddBankCardActivity extends BaseTalvatiaActivity{

    private Button nextBtn;
    private EditText cardNoEt;

    /**
     * This default is replaced in initData by the model passed in the intent.
     */
    private InstallPayRaramModel installPayRaramModel = new InstallPayRaramModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvatia_activity_install_add_bank_card);
        initView();
        initData();
        setListener();
    }

    private void setListener(){
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces come from the display grouping, so they are removed before the digits are
                // counted; e.g. "6222 0000 1111 2222" gives 16 digits and passes.
                String cardNo = cardNoEt.getText().toString().trim().replace(" ","");
                if (TextUtils.isEmpty(cardNo)) {
                    showMessage("请输入银行卡卡号");
                    return;
                }else if (cardNo.length() > 19 || cardNo.length() < 16) {
                    showMessage("请输入正确卡号");
                    return;
                }
                installPayRaramModel.cardNo = cardNo;
                queryCardBin();
            }
        });
        cardNoEt.addTextChangedListener(new TextWatcher() {
            // This state is shared by the three callbacks of one edit: beforeTextChanged records
            // the old length and space count and clears buffer, onTextChanged copies the new text
            // into buffer and decides isChanged, and afterTextChanged regroups.
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;// 记录光标的位置
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // The toggle stops the watcher from reacting to its own setText: in that nested
                // pass isChanged is still true, so the else branch clears it and the nested
                // afterTextChanged skips regrouping. Text of three characters or fewer, or an edit
                // that keeps the length, is not regrouped.
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;
                } else {
                    isChanged = false;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            public void afterTextChanged(Editable editable) {

                nextBtn.setEnabled(!TextUtils.isEmpty(editable.toString()));

                if (isChanged) {
                    location = cardNoEt.getSelectionEnd();
                    int index = 0;
                    // Removes every space, then inserts one at 4, 9, 14 and 19; these indices
                    // already count the spaces inserted earlier, so each lands after a group of
                    // four digits, e.g. "12345" becomes "1234 5".
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }
                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // The cursor moves right by the number of spaces gained, e.g. typing a fifth
                    // digit at the end of "1234" gives a selection end of 5, one new space, and a
                    // cursor at 6. Fewer spaces leave the cursor where it was.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    String str = buffer.toString();
                    // Clamped to 0..length so the selection offset lies within the new text.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    cardNoEt.setText(str);
                    Selection.setSelection(cardNoEt.getText(), location);
                    isChanged = false;
                }
            }
        });
    }

    private void queryCardBin() {
        DataManager.getInstance().doAllQuickBin(false, installPayRaramModel, new OnDataListener<AllQuickBinRes>() {

            @Override
            public void callBack(HttpStatus<AllQuickBinRes> httpStatus) {
                // A failed request shows the server message, a successful response with no body
                // shows a generic error, and any card type other than credit card is refused with
                // a message.
                if (httpStatus.success) {
                    AllQuickBinRes quickBinRes = httpStatus.obj;
                    if (quickBinRes != null) {
                        // 卡类型：02-信用卡
                        if ("02".equals(quickBinRes.card_type)) {
                            Intent intent = new Intent(InstallAddBankCardActivity.this, InstallVerifyInfoActivity.class);
                            intent.putExtra("installPayRaramModel",installPayRaramModel);
                            startActivity(intent);
                        }else{
                            showMessage("不能使用借记卡");
                        }

                    }else{
                        showMessage(getString(R.string.talvatia_quickpay_unknow_error));
                    }
                } else {
                    showMessage(httpStatus.msg);
                }
            }
        });
    }

    private void initData() {
        installPayRaramModel = (InstallPayRaramModel) getIntent().getSerializableExtra("installPayRaramModel");
    }

    private void initView() {
        cardNoEt = findViewById(R.id.cardNoEt);
        nextBtn = findViewById(R.id.nextBtn);
    }

}
