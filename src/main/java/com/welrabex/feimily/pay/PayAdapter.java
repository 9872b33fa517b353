/*
 * Lists payment methods in a RecyclerView: each row shows an icon, name and description from the
 * list passed to the constructor. That list is kept by reference, so changes to it appear after a
 * notify call. Clicks go to one listener, attached once per holder.
 */
package com.welrabex.feimily.pay;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.pay.PayList;

import java.util.List;

/**
 * 支付方式列表：图标、名称、说明，点击回调所在位置
 */
public class PayAdapter extends RecyclerView.Adapter<PayAdapter.ViewHolder> {

    private final Context mContext;
    private final List<PayList.DataBean.ListBean> mDatas;
    private OnItemClickLitener mOnItemClickLitener;

    public PayAdapter(Context context, List<PayList.DataBean.ListBean> data) {
        mContext = context;
        mDatas = data;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The click listener is attached once here, not in onBindViewHolder, so recycled rows do
        // not gather listeners.
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.pay_item, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The position is read at click time, so it follows inserts and removals; it
                    // is RecyclerView.NO_POSITION while the row is being removed.
                    mOnItemClickLitener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes mDatas directly; there is no header row.
        PayList.DataBean.ListBean bean = mDatas.get(position);
        holder.tvName.setText(bean.name);
        holder.tvBiref.setText(bean.biref);
        // An empty image URL sets the default image explicitly, so a recycled row never keeps the
        // previous method's icon.
        if (!TextUtils.isEmpty(bean.payImg)) {
            Picasso.with(mContext).load(bean.payImg).placeholder(R.drawable.default_image).into(holder.ivPayImg);
        } else {
            holder.ivPayImg.setImageResource(R.drawable.default_image);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPayImg;
        TextView tvName;
        TextView tvBiref;

        ViewHolder(View itemView) {
            super(itemView);
            ivPayImg = (ImageView) itemView.findViewById(R.id.iv_pay_img);
            tvName = (TextView) itemView.findViewById(R.id.tv_pay_name);
            tvBiref = (TextView) itemView.findViewById(R.id.tv_pay_biref);
        }
    }
}
