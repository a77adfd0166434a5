/*
 * Wraps each row view from InstallRateAdapter.getView with a click handler that first checks the
 * row, if showCheck is on, and then passes that row's plan out. The handler reads the listener
 * field at click time. The two-argument addModels stores the listener before passing the list on,
 * so a later call redirects rows already shown. Until that call the listener is null and taps only
 * check.
 */
package com.talvatia.pay.lib.bank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talvatia.pay.http.model.AllInstalRateRes;
import com.talvatia.pay.lib.installpay.adapter.InstallRateAdapter;

import java.util.List;

/**
 * Grid of one bank's installment plans. A tapped plan goes to InstallClickListener, and is shown
 * checked when showCheck is set.
 */
public class InstallAdapter extends InstallRateAdapter {

    private boolean showCheck;
    private InstallClickListener listener;

    public InstallAdapter(Context mContext, boolean showCheck) {
        super(mContext);
        this.showCheck = showCheck;
    }

    public void addModels(List<AllInstalRateRes.RateListBean> models, InstallClickListener listener) {
        this.listener = listener;
        addModels(models);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new click handler is set on every call, so a recycled view drops the old handler and
        // its captured position.
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showCheck) {
                    setCheck(position);
                }
                if (listener != null) {
                    listener.click((AllInstalRateRes.RateListBean) getItem(position));
                }
            }
        });
        return view;
    }

    public interface InstallClickListener {
        void click(AllInstalRateRes.RateListBean model);
    }
}
