/*
 * Shows a product's reviews from one ProductEvaluate.DataBean, one row for each entry in its
 * commentList. Each row shows a flower rating, a masked reviewer name, the review text and a
 * horizontal strip of review images handled by Recycler_Image_Adapter. The holder's view fields
 * are looked up in onCreateViewHolder rather than in the holder's constructor. An optional
 * OnItemClickLitener receives row clicks with the row's current layout position.
 */
package com.welrabex.feimily.adapter.home.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.home.ProductEvaluate;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.FiveFlowersView;

public class Product_reviews_Adapter extends RecyclerView.Adapter< Product_reviews_Adapter.ViewHolder > {
    private ProductEvaluate.DataBean mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    private final LayoutInflater mLayoutInflater;
    private Context mContext;

    public void setOnItemClickLitener( OnItemClickLitener mOnItemClickLitener ) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    public Product_reviews_Adapter( Context c) {
        mContext = c;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    public void setData( ProductEvaluate.DataBean data ) {
        mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // No rows when either the data bean or its commentList is null.
        return mDatas == null ?
                0 : mDatas.commentList==null?
                0:mDatas.commentList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View  view;
        view=mLayoutInflater.inflate(R.layout.product_reviews_adapter,viewGroup,false);
        ViewHolder  vh=new ViewHolder(view);
        // The holder's constructor finds no views, so every field must be filled here before the
        // holder is bound.
        vh.recyclerImage= (RecyclerView) view.findViewById(R.id.recycler_image);
        vh.reviewsUser= (TextView) view.findViewById(R.id.reviews_user);
        vh.fiveFlowersView= (FiveFlowersView) view.findViewById(R.id.fiveFlowersView);
        vh.tv_content= (TextView) view.findViewById(R.id.tv_content);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        //点击事件
        if (mOnItemClickLitener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read when clicked rather than captured at bind time, so it follows later
                    // moves of the row.
                    int pos=holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView,pos);
                }
            });

        }
        /**
         *设置评语星星数
         */
        int mark = mDatas.commentList.get(position).grade  ;
        holder.fiveFlowersView.setFlowerEnable(false);
        // Grade 2 is shown as three flowers; other grades show as their own value.
        if (mark==2) {
            holder.fiveFlowersView.setFlowerNum(3);
        } else {
            holder.fiveFlowersView.setFlowerNum(mDatas.commentList.get(position).grade);
        }
        /**
         *设置评论名字
         */
        if (!CheckUtil.isNull(mDatas.commentList.get(position).name)) {
            // Masking keeps the first character and, for three or more characters, the last: "Bob"
            // becomes "B***b" and "Li" becomes "L***".
            String name = mDatas.commentList.get(position).name;
            if (name.length() == 1) {
                holder.reviewsUser.setText(name);
            } else if (name.length() == 2) {
                String needName = name.substring(0, 1) + "***";
                holder.reviewsUser.setText(needName);
            } else if (name.length() >= 3) {
                String needName = name.substring(0, 1) + "***" + name.substring(name.length() - 1, name.length());
                holder.reviewsUser.setText(needName);
            }

        }

        /**
         * 判断是否有评论内容
         */
        if (!CheckUtil.isNull(""+mDatas.commentList.get(position).content)) {
            holder.tv_content.setText(""+mDatas.commentList.get(position).content);
        }

        /**
         * 加载评论图片
         */
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerImage.setLayoutManager(linearLayoutManager);
        // An empty gallery list still gets an adapter, which shows no items; only null clears it.
        if(mDatas.commentList.get(position).commentGalleryList!=null) {
            Recycler_Image_Adapter image_Adapter = new Recycler_Image_Adapter(mContext,mDatas.commentList.get(position).commentGalleryList);
            holder.recyclerImage.setAdapter(image_Adapter);
        } else {
            // Clearing keeps a recycled row from showing another review's images.
            holder.recyclerImage.setAdapter(null);
        }
    }


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
         TextView tv_content;
        RecyclerView  recyclerImage;
       TextView reviewsUser;
        FiveFlowersView fiveFlowersView;
        public ViewHolder(View view) {
            super( view );
        }
    }
}
