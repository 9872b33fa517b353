/*
 * Lists the products behind one wallet bonus entry. Each row shows an image, package name, line
 * total, bonus money, quantity and spec. It extends RecyclerView.Adapter directly and keeps the
 * list passed to the constructor, with no method to replace or extend it. Every field is written
 * only when its value is non-null, so a recycled row keeps the previous values for missing fields.
 */
package com.welrabex.feimily.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.mine.MyWalletIncomeDetailBean;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.CircleImageView_Utils;
import com.welrabex.feimily.util.ImageLoaderImpl;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;

public class MyWalletIncomeDetailAdapter extends RecyclerView.Adapter<MyWalletIncomeDetailAdapter.ViewHolder> {

    private Context mContext;
    private List<MyWalletIncomeDetailBean.DataBean.MemberBonusDetailListBean> mData;

    public MyWalletIncomeDetailAdapter(Context context, List<MyWalletIncomeDetailBean.DataBean.MemberBonusDetailListBean> goodslist) {
        mContext = context;
        mData = goodslist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A LayoutInflater is obtained from the context on every create, because none is cached.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.incomedtail_item, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (!CheckUtil.isNull(mData.get(position).imageUrl)) {
            // With no URL the image is not touched, so a recycled row can show the previous
            // product's image.
            ImageLoaderImpl.getInstance().display(mData.get(position).imageUrl, holder.face);
        }
        if (!CheckUtil.isNull(mData.get(position).packageName)) {
            holder.productName.setText(mData.get(position).packageName);
        }
        int amount = mData.get(position).count;
        // The line total is unit price times count. For example, 19.9 × 3 gives
        // 59.699999999999996, which formats as "¥ 59.70". A count of 0 gives "¥ 0.00".
        double price = mData.get(position).price * amount;
        if (!CheckUtil.isNull(mData.get(position).price)) {
            holder.productPrice.setText("¥ " + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(price));
        }
        // money is shown as given, without reformatting.
        if (!CheckUtil.isNull(mData.get(position).money)) {
            holder.productBouns.setText(mData.get(position).money);
        }
        if (!CheckUtil.isNull(mData.get(position).count)) {
            // This shows the same count used for the line total.
            holder.productAmount.setText("数量:  " + amount);
        }
        if (!CheckUtil.isNull(mData.get(position).spec)) {
            holder.guige.setText("规格:  " + mData.get(position).spec);
        }
    }

    @Override
    public int getItemCount() {
        // mData must be non-null, because size() is called on it directly.
        return mData.size() > 0 ? mData.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView_Utils face;
        TextView productName, productPrice, productBouns, productAmount,guige;

        public ViewHolder(View itemView) {
            super(itemView);
            face = (CircleImageView_Utils) itemView.findViewById(R.id.iv_icon);
            productName = (TextView) itemView.findViewById(R.id.productName);//商品名称
            productPrice = (TextView) itemView.findViewById(R.id.productPrice);//商品价格
            productBouns = (TextView) itemView.findViewById(R.id.productBouns);//商品奖金
            productAmount = (TextView) itemView.findViewById(R.id.productAmount);//商品数量
            guige = (TextView) itemView.findViewById(R.id.guige);//规格

        }
    }

}
