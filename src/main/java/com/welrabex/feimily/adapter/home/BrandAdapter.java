/*
 * Adapter for the home brand grid: setData replaces the list and redraws, each holder shows a logo
 * through ImageLoaderImpl, and the logo's click listener, set once when the holder is built,
 * passes a copy of the list and the tapped index to BrandDetailActivity.
 */
package com.welrabex.feimily.adapter.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.home.BrandDetailActivity;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.home.HomeBrandResult;
import com.welrabex.feimily.util.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Home brand block: brand logos, three per line. A tap opens BrandDetailActivity on that brand,
 * with one page per brand of the block.
 */
public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.ViewHolder> {
    /**
     * Null until setData is called; getItemCount then reports zero.
     */
    private List<HomeBrandResult.BrandInfo> mList;

    public void setData(List<HomeBrandResult.BrandInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_info, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends VH {
        ImageView iv_image = (ImageView) $(R.id.iv_image);

        ViewHolder(View itemView) {
            super(itemView);
            // Only the logo image takes taps, not the whole row.
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time because the holder is reused for
                    // different brands; the copy keeps the opened screen apart from later changes
                    // to mList.
                    BrandDetailActivity.start(v.getContext(), new ArrayList<>(mList), getAdapterPosition());
                }
            });
        }

        @Override
        public void bindData(Object o) {
            HomeBrandResult.BrandInfo brandInfo = (HomeBrandResult.BrandInfo) o;
            ImageLoaderImpl.getInstance().display(brandInfo.brandLogo, iv_image);
        }
    }
}
