/*
 * Lists the installment plans of one bank, each row showing the per-period amount times the number
 * of periods, a fee line, and a check image on the selected row. check holds the selected
 * position, -1 for none, and setCheck redraws all rows to move the mark. Unlike the bank adapter,
 * getView reads fields of the item without a null check, so every element given to it must be
 * non-null.
 */
package com.talvatia.pay.lib.installpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.model.AllInstalRateRes;
import com.talvatia.pay.utils.StringHelp;

import java.util.ArrayList;
import java.util.List;

public class InstallRateAdapter extends BaseAdapter {

    private Context mContext;
    private List<AllInstalRateRes.RateListBean> models;//数据
    private int check = -1;

    public InstallRateAdapter(Context mContext) {
        this.mContext = mContext;
        models = new ArrayList<>();
    }

    /**
     * setModels replaces the list, addModels puts rows ahead of the current ones and addModel
     * appends; each triggers a redraw.
     */
    public void setModels(List<AllInstalRateRes.RateListBean> models) {
        this.models.clear();
        this.models.addAll(models);
        this.notifyDataSetChanged();
    }

    public void addModels(List<AllInstalRateRes.RateListBean> models) {
        this.models.addAll(0, models);
        this.notifyDataSetChanged();
    }

    public void addModel(AllInstalRateRes.RateListBean model) {
        this.models.add(model);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models == null ? null : models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.talvatia_item_install_rate, null);
            holder = new Holder();
            holder.installLl = convertView.findViewById(R.id.installLl);
            holder.checkIv = convertView.findViewById(R.id.checkIv);
            holder.stagesTv = convertView.findViewById(R.id.stagesTv);
            holder.rateTv = convertView.findViewById(R.id.rateTv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        AllInstalRateRes.RateListBean model = (AllInstalRateRes.RateListBean) getItem(position);
        // The stage text joins the formatted per-period amount and instal_num with an asterisk.
        holder.stagesTv.setText("￥" + StringHelp.formatMoneyFen(model.instal_epay_amt)+"*"+model.instal_num+"期");
        // In one-time fee mode the fee line shows instal_fpay_fee as a single charge on the first
        // period; otherwise it shows instal_epay_fee per period.
        String feeDesc = model.isOneTimeFeeMode()
                ? "首期需一次性支付手续费" + StringHelp.formatMoneyFen(model.instal_fpay_fee) + "元"
                : "含手续费" + StringHelp.formatMoneyFen(model.instal_epay_fee) + "元/期";
        holder.rateTv.setText(feeDesc);
        // Only the row at check gets the checked image; every other row, including recycled ones,
        // is reset to unchecked.
        if (check == position) {
            holder.checkIv.setImageResource(R.drawable.talvatia_install_cb_check);
        } else {
            holder.checkIv.setImageResource(R.drawable.talvatia_install_cb_uncheck);
        }

        return convertView;

    }

    public void setCheck(int check) {
        this.check = check;
        notifyDataSetChanged();
    }

    public int getCheck() {
        return check;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private class Holder {
        private LinearLayout installLl;
        private ImageView checkIv;
        private TextView stagesTv, rateTv;
    }

}
