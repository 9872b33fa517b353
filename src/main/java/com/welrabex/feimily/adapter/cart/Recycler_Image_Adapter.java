/*
 * Shows a row of cart item images, loading each item's goodsImagePath with Picasso into a
 * CircleImageView_Utils inflated from calculation_image_item. The caller hands the item list to
 * the constructor and may register a click listener. The listener must be set before rows are
 * bound, because it is attached only during binding. A click reports the holder's position at the
 * moment of the click, not the position it was bound at.
 */
package com.welrabex.feimily.adapter.cart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.cart.CartList;
import com.welrabex.feimily.util.CircleImageView_Utils;

import java.util.ArrayList;

/**
 * 展示图片列表的 Adapter
 */
public class Recycler_Image_Adapter extends RecyclerView.Adapter<Recycler_Image_Adapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list itself, not a copy, and it must not be null because getItemCount calls
     * size() on it directly.
     */
    private final ArrayList<CartList.CartItemInfo> mDatas;
    private final LayoutInflater mLayoutInflater;
    private Recycler_Image_Adapter.OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(Recycler_Image_Adapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * 构造方法
     */
    public Recycler_Image_Adapter(Context context, ArrayList<CartList.CartItemInfo> data) {
        mContext = context;
        mDatas = data;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 获取 数据数量
     */
    @Override
    public int getItemCount() {
        // Gives the list size for any list: 3 items give 3 rows, and an empty list gives 0.
        return mDatas.size() > 0 ? mDatas.size() : 0;
    }

    /**
     * onCreateViewHolder方法
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.calculation_image_item, viewGroup,false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.ivIcon = (CircleImageView_Utils) view.findViewById(R.id.iv_icon);
        return viewHolder;
    }

    /**
     * 绑定 数据
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
         // The default_image placeholder shows while loading, so a recycled holder does not keep
         // showing its previous row's picture.
         Picasso.with(mContext).load(mDatas.get(position).goodsImagePath)
                .placeholder(R.drawable.default_image).into(holder.ivIcon);
        // Checked at bind time, so a listener registered later reaches only rows bound after that.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read when the click happens, so a row that moved since binding reports where
                    // it sits now.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }


    /**
     * 内部 ViewHolder 类
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView_Utils ivIcon;
        public ViewHolder(View view) {
            super(view);
        }
    }

    /**自定义接口，用于回调条目点击事件*/
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
