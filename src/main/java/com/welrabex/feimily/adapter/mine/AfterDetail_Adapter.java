/*
 * Shows the product lines of an after-sales record, with each product's image and quantity, using
 * the BaseLoadMoreAdapter hooks. setData replaces the list and marks loading as finished. addData
 * appends to the current list, so setData has to run first. Rows have a single view type.
 */
package com.welrabex.feimily.adapter.mine;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.mine.AfterSalesDetail_Activity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.AfterSalesDetailBean;
import com.welrabex.feimily.util.CircleImageView_Utils;
import com.welrabex.feimily.util.DialogLoading;

import java.util.List;

public class AfterDetail_Adapter extends BaseLoadMoreAdapter<AfterDetail_Adapter.ViewHolder> {
    public List<AfterSalesDetailBean.ItemInfo> mList;
    private final DialogLoading loading;
    private AfterSalesDetail_Activity activity;
    private ArrayMap<Integer, Integer> delete_map;
    private boolean isEdit;

    public AfterDetail_Adapter(AfterSalesDetail_Activity activity) {
        loading = new DialogLoading(activity);
        this.activity = activity;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show up here.
     */
    public void setData(List<AfterSalesDetailBean.ItemInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
        notifyLoadMoreCompleted();
    }

    public void addData(List<AfterSalesDetailBean.ItemInfo> list) {
        // Requires mList to be set and growable, since the new items are added to it in place.
        int start = mList.size();
        this.mList.addAll(list);
        // The full notifyDataSetChanged that follows rebinds every row in any case.
        notifyItemRangeInserted(start + 1, list.size());
        notifyDataSetChanged();
        notifyLoadMoreCompleted();
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        return 0;
    }

    @Override
    protected int getItemCountImpl() {
        // Before setData is called the list is null and the adapter shows 0 rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false takes layout params from the RecyclerView
        // without adding the view to it, which the RecyclerView does itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolderImpl(final ViewHolder holder, int position) {
        final AfterSalesDetailBean.ItemInfo info = mList.get(position);
        // Picasso shows the placeholder until info.image has loaded.
        Picasso.with(holder.itemView.getContext()).load(info.image).placeholder(R.drawable.default_image)
                .into(holder.ivProductIcon);
        // A quantity of 3 is shown as "数量: 3".
        holder.number.setText("数量: "+info.num);

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView_Utils ivProductIcon;
        TextView tvProductDetail;
        TextView number;
        public ViewHolder(View view) {
            super(view);
            ivProductIcon = (CircleImageView_Utils) view.findViewById(R.id.iv_Product_icon);
            tvProductDetail = (TextView) view.findViewById(R.id.tv_Product_detail);
            number = (TextView) view.findViewById(R.id.tv_number);
        }
    }
}
