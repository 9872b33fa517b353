/*
 * Lists all reviews of a product in a paged list, plugging into BaseLoadMoreAdapter through its
 * Impl hooks with a single view type. setData replaces the review list and addData appends a later
 * page to it. Each row shows a flower rating, a masked reviewer name, the review time, optional
 * text, an avatar and, when there are any, a horizontal strip of review images driven by
 * Recycler_allImage_Adapter. An optional OnItemClickLitener receives row clicks with the row's
 * current layout position.
 */
package com.welrabex.feimily.adapter.home.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.home.AllEvaluate;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.CircleImageView_Utils;
import com.welrabex.feimily.util.FiveFlowersView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Product_AllReviews_Adapter extends

        BaseLoadMoreAdapter<Product_AllReviews_Adapter.ViewHolder> {

    private List<AllEvaluate.DataBean.DataListBean> mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    private final LayoutInflater mLayoutInflater;
    private Context mContext;

    public Product_AllReviews_Adapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickLitener( OnItemClickLitener mOnItemClickLitener ) {//用于内部点击
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick( View view, int position );

        void onItemLongClick( View view, int position );
    }

    public void setData( List<AllEvaluate.DataBean.DataListBean> data ) {
        mDatas = data;
        notifyDataSetChanged();
    }

    public void addData(List<AllEvaluate.DataBean.DataListBean> data){
        // Needs an earlier setData with a list that supports addAll. With 10 reviews loaded and 5
        // arriving, rows 10 to 14 are reported as inserted, so the existing rows are not rebound.
        int currentSize=mDatas.size();
        mDatas.addAll(data);
        notifyItemRangeInserted(currentSize,data.size());
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        // Every review uses the same layout.
        return 0;
    }

    @Override
    protected int getItemCountImpl() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        View view=mLayoutInflater.inflate(R.layout.product_allreviews_adapter, parent, false);

        ViewHolder viewHolder=new ViewHolder(view);

        return viewHolder;
    }

    @Override
    protected void onBindViewHolderImpl( final ViewHolder holder, final int position ) {
        final AllEvaluate.DataBean.DataListBean dataListBean = mDatas.get(position);
        //点击事件

        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it stays correct after rows are
                    // inserted above.
                    int pos=holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });

        }
        holder.fiveFlowersView.setFlowerEnable(false);
        // A grade of 2 is drawn as three flowers; any other grade is drawn as its own number.
        if (dataListBean.grade!=2){
            holder.fiveFlowersView.setFlowerNum(dataListBean.grade);
        }else{
            holder.fiveFlowersView.setFlowerNum(3);
        }
        // Names are masked. A single character is shown as is, two characters become the first
        // plus "***", and three or more keep the first and last, so "Alice" shows as "A***e". An
        // empty name leaves the view's earlier text.
        if (!CheckUtil.isNull(dataListBean.name)) {
            String name = dataListBean.name;
            if (name.length() == 1) {
                holder.tvUsername.setText(name);
            } else if (name.length() == 2) {
                String needName = name.substring(0, 1) + "***";
                holder.tvUsername.setText(needName);
            } else if (name.length() >= 3) {
                String needName = name.substring(0, 1) + "***" + name.substring(name.length() - 1, name.length());
                holder.tvUsername.setText(needName);
            }
        }

        //设置评论时间
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // dateLine holds seconds. It is cast to long before multiplying by 1000 so the millisecond
        // value cannot overflow int, and the formatter uses the device's default time zone.
        holder.tvTime.setText(sdf.format(new Date((long)dataListBean.dateLine * 1000)));

        //判断是否有评论内容
        if (!CheckUtil.isNull(dataListBean.content)) {
            holder.tvContent.setText(dataListBean.content);
            holder.tvContent.setVisibility(View.VISIBLE);
        }else {
            holder.tvContent.setVisibility(View.GONE);

        }

        /**
         * 加载头像
         */

        if (!CheckUtil.isNull( dataListBean .face ) ) {
            Picasso.with(mContext).load(dataListBean.face).placeholder( R.drawable.default_head ).into(holder.userIcon);
        } else {
            // Cancelling stops a load started for this recycled view's previous row from later
            // replacing the default avatar.
            Picasso.with(mContext).cancelRequest(holder.userIcon);
            holder.userIcon.setImageResource(R.drawable.default_head);
        }
        /**
         * 评论图片横向列表
         */
        final LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        // A new horizontal layout manager is set on every bind.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerview.setLayoutManager(linearLayoutManager);
        if(dataListBean.commentGalleryList!=null&&dataListBean.commentGalleryList.size()>0) {
            Recycler_allImage_Adapter image_Adapter = new Recycler_allImage_Adapter(mContext,dataListBean);
            holder.recyclerview.setAdapter(image_Adapter);
        } else {
            // Clearing the adapter keeps a recycled row from showing another review's images.
            holder.recyclerview.setAdapter(null);
        }
    }

    /**
     * Finds every row view once, when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        TextView tvTime;
        CircleImageView_Utils userIcon;
        TextView tvUsername;
        RecyclerView recyclerview;
        FiveFlowersView fiveFlowersView;

        public ViewHolder(View view) {
            super( view );
            recyclerview= (RecyclerView) view.findViewById(R.id.recycler_image);
            tvContent= (TextView) view.findViewById(R.id.tv_content);
            tvTime= (TextView) view.findViewById(R.id.tv_time);
            tvUsername= (TextView) view.findViewById(R.id.tv_username);
            userIcon= (CircleImageView_Utils) view.findViewById(R.id.user_icon);
            fiveFlowersView= (FiveFlowersView) view.findViewById(R.id.fiveFlowersView);
        }
    }


}
