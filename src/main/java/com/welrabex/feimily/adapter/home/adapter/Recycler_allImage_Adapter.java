/*
 * Shows the gallery images of one evaluation entry as a horizontal row of square thumbnails and
 * opens ImagePagerActivity when one is tapped. onBindViewHolder sizes each thumbnail from the
 * display width and loads it with Picasso. On a tap it rebuilds the shared list field from the
 * entry's gallery and works out where the tapped image sits in that list. An optional item
 * listener also gets the layout position of a tapped row.
 */
package com.welrabex.feimily.adapter.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.mine.ImagePagerActivity;
import com.welrabex.feimily.bean.home.AllEvaluate;
import com.welrabex.feimily.util.CheckUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Recycler_allImage_Adapter extends RecyclerView.Adapter<Recycler_allImage_Adapter
        .ViewHolder>{

    private Context mContext;
    private final AllEvaluate.DataBean.DataListBean data;
    private final LayoutInflater mLayoutInflater;
    /**
     * Rebuilt when a cell is clicked: each commentGalleryList entry whose original URL passes
     * CheckUtil.isNull is added here, in order. The pager receives the list as it stands at click time.
     */
    private List<String> list = new ArrayList<>();

    /**
     * The inflater is created once here and reused by every onCreateViewHolder call.
     */
    public Recycler_allImage_Adapter(Context mContext, AllEvaluate.DataBean.DataListBean data) {
        this.mContext = mContext;
        this.data = data;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Must be called before rows are bound, because onBindViewHolder only attaches the row
     * listener when one is already set.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private OnItemClickLitener mOnItemClickLitener;

    @Override
    public int getItemCount() {
        // Yields the gallery size, so an empty gallery gives 0 rows.
        return data.commentGalleryList.size() > 0 ? data.commentGalleryList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mLayoutInflater.inflate(R.layout.base_hrecycler_item,viewGroup,false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The image view is looked up once per holder, not on every bind.
        viewHolder.ivIconT= (ImageView) view.findViewById(R.id.iv_iconT);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // One quarter of the display width after 75 px are taken off, using integer division; for
        // example a 1080 px display gives (1080 - 75) / 4 = 251 px square.
        int width = (wm.getDefaultDisplay().getWidth()-75)/4;

        // Entries whose original URL fails the check load nothing into the view.
        if (!CheckUtil.isNull(data.commentGalleryList.get(i).original)) {
            Picasso.with(mContext).load(data.commentGalleryList.get(i).original).placeholder
                    (R.drawable.default_image).resize(width,width).into(holder
                    .ivIconT);
        }

        holder.ivIconT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // A new list is built on every tap, so it always matches the current gallery.
                    list = new ArrayList<>();
                    int position = 0;
                    // position counts only usable URLs before the tapped index, so it is the
                    // tapped image's index in the filtered list; for entries [a, "", c] and a tap
                    // on index 2 the list is [a, c] and position is 1.
                    for (int k = 0; k < data.commentGalleryList.size(); k++) {
                        String url = data.commentGalleryList.get(k).original;
                        if (!CheckUtil.isNull(url)) {
                            if (k < i) {
                                position++;
                            }
                            list.add(url);
                        }
                    }
                    Intent in = new Intent(mContext, ImagePagerActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast is needed because putSerializable takes a Serializable, and
                    // ArrayList implements it.
                    bundle.putSerializable("list", (Serializable)list);
                    // The pager receives the index as a String, not as an int extra.
                    in.putExtra("position", position + "");
                    in.putExtras(bundle);
                   mContext.startActivity(in);
            }
        });

        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than taken from the bound
                    // index, so it reflects later moves of the row.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });

        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIconT;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
