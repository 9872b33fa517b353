/*
 * Shows a strip of up to five goods images with an ad tile inserted at adapter position 3.
 * getItemCount adds one row for the ad and caps the total at six. onBindViewHolder maps the
 * positions after the ad back to list indices, and the holder's bindData picks the tile's look by
 * position. Each goods tile stores its goodsId as the item view's tag, and the image click
 * listener reads that tag to open the product detail screen.
 */
package com.welrabex.feimily.adapter.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.home.HomeSpecialResult;
import com.welrabex.feimily.util.ImageLoaderImpl;
import com.welrabex.feimily.util.JumpToUtil;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {
    private List<HomeSpecialResult.GoodsInfo> goodsList;

    public void setData(List<HomeSpecialResult.GoodsInfo> list) {
        this.goodsList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_info, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position 3 is the ad slot, items after it are shifted by one
        if (position == 3) {
            holder.bindData(null);
        } else {
            // Positions after the ad shift back by one, so position 4 reads goods 3 and position 5
            // reads goods 4.
            holder.bindData(goodsList.get(position > 3 ? position - 1 : position));
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows; otherwise there is one extra row for the ad, capped
        // at six. Eight goods give 6 rows (goods 0 to 4 plus the ad), and three goods give 4 rows,
        // with the ad last.
        return goodsList == null || goodsList.isEmpty() ? 0 : goodsList.size() > 5 ? 6 : goodsList.size() + 1;
    }

    class ViewHolder extends VH {
        ImageView iv_image = (ImageView) $(R.id.iv_image);
        /**
         * Taken from the inflated layout so that a holder last used for the ad, which switches to
         * CENTER, can be restored when it is reused for goods.
         */
        private final ImageView.ScaleType defaultScaleType = iv_image.getScaleType();
        TextView tv_name = (TextView) $(R.id.tv_name);
        TextView tv_ad = (TextView) $(R.id.tv_ad);

        public ViewHolder(View view) {
            super(view);
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad tile carries no goods tag, so clicks on it are ignored.
                    if (getAdapterPosition() != 3){
                        JumpToUtil.jumpToNew_ProductDetailActivity(v.getContext(), (String) itemView.getTag());
                    }
                }
            });
        }

        @Override
        public void bindData(Object data) {
            int position = getAdapterPosition();
            HomeSpecialResult.GoodsInfo info = (HomeSpecialResult.GoodsInfo) data;
            // Reset first because holders are recycled between the ad slot and goods tiles.
            iv_image.setScaleType(defaultScaleType);
            if (position == 0 || position == 4 || position == 5) {
                itemView.setTag(info.goodsId);
                tv_name.setVisibility(View.GONE);
                tv_ad.setVisibility(View.GONE);
                ImageLoaderImpl.getInstance().display(info.original, iv_image);
            } else if (position == 1 || position == 2) {
                itemView.setTag(info.goodsId);
                tv_name.setVisibility(View.GONE);
                tv_ad.setVisibility(View.GONE);
                ImageLoaderImpl.getInstance().display(info.original, iv_image);
            } else if (position == 3) {
                tv_name.setVisibility(View.GONE);
                tv_ad.setVisibility(View.VISIBLE);
                iv_image.setScaleType(ImageView.ScaleType.CENTER);
                // The ad shows a bundled image instead of a goods picture, and no tag is set for
                // it.
                Picasso.with(itemView.getContext()).load(R.mipmap.recommend_img).into(iv_image);
            }
        }
    }
}
