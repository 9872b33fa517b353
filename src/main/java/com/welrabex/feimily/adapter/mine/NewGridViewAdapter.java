/*
 * Adapter for a horizontal strip of review pictures: onCreateViewHolder inflates the cell and
 * looks up its image view once, and onBindViewHolder loads each picture into it with Picasso.
 */
package com.welrabex.feimily.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.mine.MyEvaluateBean;

import java.util.List;

/**
 * Horizontal strip of the pictures of one of the member's reviews.
 */
public class NewGridViewAdapter extends RecyclerView.Adapter<NewGridViewAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The list reference is fixed at construction; a null list shows no pictures.
     */
    private final List<MyEvaluateBean.DataBean.CommentGallerysBean> mDatas;

    public NewGridViewAdapter(Context context, List<MyEvaluateBean.DataBean.CommentGallerysBean> data) {
        mContext = context;
        mDatas = data;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.base_hrecycler_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        // The image view is found once per holder here, so binding does no view lookup.
        vh.ivIconT = (ImageView) view.findViewById(R.id.iv_iconT);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Loads the original field, not a thumbnail, with the default image shown until it
        // arrives.
        Picasso.with(mContext).load(mDatas.get(position).original)
                .placeholder(R.drawable.default_image).into(holder.ivIconT);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIconT;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
