/*
 * Adapter for a horizontal strip of after-sales item images: each cell loads the item's small
 * image into a circular image view, and if a click listener was set before binding, a tap reports
 * the cell view and its current position to it.
 */
package com.welrabex.feimily.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.cart.Recycler_Image_Adapter;
import com.welrabex.feimily.bean.mine.AfterBean;
import com.welrabex.feimily.util.CircleImageView_Utils;

import java.util.List;

/**
 * Horizontal strip of the item images of one after-sales row; a tap goes to the listener.
 */
public class NewHAdapter extends RecyclerView.Adapter<NewHAdapter.ViewHolder> {

    private Context mContext;
    private final List<AfterBean.ItemInfo> mDatas;
    private final LayoutInflater mLayoutInflater;
    /**
     * Uses the listener type of Recycler_Image_Adapter; while it is null, cells are not clickable.
     */
    private Recycler_Image_Adapter.OnItemClickLitener mOnItemClickLitener;

    /**
     * Must be called before rows are bound: onBindViewHolder attaches a click handler only when
     * the listener is already set, so cells bound earlier stay without one until they are bound
     * again.
     */
    public void setOnItemClickLitener(Recycler_Image_Adapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public NewHAdapter(Context context, List<AfterBean.ItemInfo> data) {
        mContext = context;
        mDatas = data;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty strip.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.calculation_image_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.ivIcon = (CircleImageView_Utils) view.findViewById(R.id.iv_icon);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Loads the small image field, showing the default picture until it arrives.
        Picasso.with(mContext).load(mDatas.get(position).small)
                .placeholder(R.drawable.default_image).into(holder.ivIcon);
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at tap time, so a reused holder reports its
                    // current row.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView_Utils ivIcon;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
