/*
 * Lists banks for installment payment, one row per bank showing its logo, its name with the last
 * four card digits, an optional description and a check mark. check holds the selected row
 * position, -1 for none; setCheck stores it and rebinds every row, and only the selected row shows
 * its grid of installment plans. Each bound row builds its own InstallAdapter over the bank's
 * rate_list. A plan tapped in that grid is passed to the OnInstallBankListener given to the
 * constructor.
 */
package com.talvatia.pay.lib.installpay.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.model.AllInstalListRes;
import com.talvatia.pay.http.model.AllInstalRateRes;
import com.talvatia.pay.lib.bank.activity.GridViewForScrollView;
import com.talvatia.pay.lib.bank.adapter.InstallAdapter;

import java.util.ArrayList;
import java.util.List;

public class InstallBankAdapter extends BaseAdapter {

    private Context mContext;
    private OnInstallBankListener listener;

    private List<AllInstalListRes.BankListBean> models;//数据
    /**
     * Holds a position, so after addModels prepends rows it points at whatever row now sits there.
     */
    private int check = -1;

    public InstallBankAdapter(Context mContext,OnInstallBankListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        models = new ArrayList<>();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the argument do not
     * show until setModels is called again.
     */
    public void setModels(List<AllInstalListRes.BankListBean> models) {
        this.models.clear();
        this.models.addAll(models);
        this.notifyDataSetChanged();
    }

    /**
     * Inserts the new rows ahead of the existing ones, whereas addModel appends.
     */
    public void addModels(List<AllInstalListRes.BankListBean> models) {
        this.models.addAll(0, models);
        this.notifyDataSetChanged();
    }

    public void addModel(AllInstalListRes.BankListBean model) {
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
        // Rows are recycled: a view is inflated and its children cached in a Holder tag only when
        // convertView is null, so every field below must be set on every bind to overwrite the
        // previous bank's values.
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.talvatia_item_bank, null);
            holder = new Holder();
            holder.img = convertView.findViewById(R.id.img);
            holder.tv1 = convertView.findViewById(R.id.tv1);
            holder.tv2 = convertView.findViewById(R.id.tv2);
            holder.tv3 = convertView.findViewById(R.id.tv3);
            holder.checkImg = convertView.findViewById(R.id.checkImg);
            holder.installGridView = convertView.findViewById(R.id.installGridView);
            holder.lineTv2 = convertView.findViewById(R.id.lineTv2);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        AllInstalListRes.BankListBean model = (AllInstalListRes.BankListBean) getItem(position);

        if (model != null) {
            Glide.with(mContext)
                    .load(model.card_logo)
                    .dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.img);

            //需要卡尾号特殊处理
            if (!TextUtils.isEmpty(model.card_no)) {
                try {
                    // Traces: "123456_789" shows the name with (3456); "_789" shows only the name;
                    // "1231_" splits to one element, so reading array[1] throws and the catch
                    // falls back to the name.
                    if(model.card_no.contains("_")){ //尾号形如 1231_6231 时取下划线前的部分
                        String[] array = model.card_no.split("_");
                        String tempCardNo=array[0];
                        String realCardNo=array[1];
                        if(!TextUtils.isEmpty(tempCardNo)){
                            if(tempCardNo.length()>4){
                                holder.tv1.setText(model.card_nm + "(" + tempCardNo.substring(tempCardNo.length() - 4) + ")");
                            }else{
                                holder.tv1.setText(model.card_nm + "(" + tempCardNo + ")");
                            }
                        }else{
                            holder.tv1.setText(model.card_nm);
                        }
                    }else if (model.card_no.length() > 4) {
                        holder.tv1.setText(model.card_nm + "(" + model.card_no.substring(model.card_no.length() - 4) + ")");
                    }else {
                        holder.tv1.setText(model.card_nm + "(" + model.card_no + ")");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    holder.tv1.setText(model.card_nm);
                }

            }else {
                holder.tv1.setText(model.card_nm);
            }

            // An empty description hides the row with GONE, so it takes no space.
            if (TextUtils.isEmpty(model.bank_desc)) {
                holder.tv2.setVisibility(View.GONE);
            }else {
                holder.tv2.setVisibility(View.VISIBLE);
                holder.tv2.setText(model.bank_desc);
            }

            //此处增加分期的信息
            List<AllInstalRateRes.RateListBean> rateListBeans = model.rate_list;
            // A fresh InstallAdapter is made on every bind, and a bank with no plans clears the
            // grid and the divider, because the recycled row may still hold another bank's plans.
            if(rateListBeans!=null&&rateListBeans.size()>0){
                holder.lineTv2.setVisibility(View.VISIBLE);
                InstallAdapter installAdapter=new InstallAdapter(mContext,true);
                holder.installGridView.setAdapter(installAdapter);
                installAdapter.addModels(rateListBeans, new InstallAdapter.InstallClickListener() {
                    @Override
                    public void click(AllInstalRateRes.RateListBean model) {
                        if (model != null &&listener!=null) {
                            listener.onInstallPick(model);
                        }
                    }
                });
            }else{
                holder.lineTv2.setVisibility(View.GONE);
                holder.installGridView.setAdapter(null);
            }
            // tv3 is cleared on every bind so a recycled row shows no old text.
            holder.tv3.setText("");

            // The plan grid is filled for every bank that has plans but is shown only on the
            // checked row.
            if (check == position) {
                holder.checkImg.setImageResource(R.drawable.talvatia_icon_bank_select);
                holder.installGridView.setVisibility(View.VISIBLE);
            }else {
                holder.checkImg.setImageResource(R.drawable.talvatia_icon_pay_bank_list_choose_false);
                holder.installGridView.setVisibility(View.GONE);
            }

        }

        return convertView;

    }

    /**
     * Calls notifyDataSetChanged, so both the old and the new selected rows are redrawn.
     */
    public void setCheck(int check) {
        this.check = check;
        notifyDataSetChanged();
    }

    public int getCheck() {
        return check;
    }

    /**
     * Converts dp to pixels with the screen density and rounds half up, e.g. 10dp at density 1.5
     * gives 15 + 0.5 = 15.5, which truncates to 15.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private class Holder {
        private ImageView img, checkImg;
        private TextView tv1, tv2, tv3;
        private TextView lineTv2;
        private GridViewForScrollView installGridView;
    }

    /**
     * Receives the plan tapped inside a bank's grid; the adapter calls it only when both the plan
     * and the listener are non-null.
     */
    public interface OnInstallBankListener {
        void onInstallPick(AllInstalRateRes.RateListBean model);
    }
}
