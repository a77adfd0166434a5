/*
 * Base screen giving subclasses showMessage, which shows the text as a short Toast.
 */
package com.talvatia.pay.lib.bank.activity.base;

import android.app.Activity;
import android.widget.Toast;

public class BaseTalvatiaActivity extends Activity {

    protected void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
