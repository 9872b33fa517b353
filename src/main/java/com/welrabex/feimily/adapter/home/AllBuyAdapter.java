/*
 * Shows home-page product cards with an image, a name, a current price and an earlier price.
 * setData replaces the list and redraws everything. addData appends to the same list and announces
 * only the inserted range. addData needs setData to have supplied a non-null, growable list first.
 * Each ViewHolder finds its views as fields and fills them in bindData.
 */
package com.welrabex.feimily.adapter.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.home.HomeProductResult;
import com.welrabex.feimily.util.ImageLoaderImpl;

import java.util.List;

public class AllBuyAdapter extends RecyclerView.Adapter<AllBuyAdapter.ViewHolder> {


    private List<HomeProductResult.ProductInfo> mList;

    public void setData(List<HomeProductResult.ProductInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void addData(List<HomeProductResult.ProductInfo> list) {
        // The start index is the old size, so with 10 items and 5 new ones,
        // notifyItemRangeInserted(10, 5) binds only rows 10 to 14.
        int positionStart = mList.size();
        // addAll grows the list object passed to setData, so the caller's list changes too.
        mList.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_product, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        HomeProductResult.ProductInfo productInfo = mList.get(i);
        viewHolder.bindData(productInfo);

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends VH{

        ImageView iv_image = (ImageView) $(R.id.iv_image);
        TextView tv_name = (TextView) $(R.id.tv_name);
        TextView tv_price = (TextView) $(R.id.tv_price);
        TextView tv_price_pre = (TextView) $(R.id.tv_price_pre);

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object data) {
            HomeProductResult.ProductInfo productInfo = (HomeProductResult.ProductInfo) data;
            tv_name.setText(productInfo.goodsname);
            // Both prices get the ￥ prefix, so a price of 12.5 shows as ￥12.5.
            tv_price.setText("￥" + productInfo.price);
            tv_price_pre.setText("￥" + productInfo.mktprice);

            ImageLoaderImpl.getInstance().display(productInfo.original, iv_image);
        }
    }
}
