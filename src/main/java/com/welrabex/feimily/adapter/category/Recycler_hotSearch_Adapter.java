/*
 * Lists hot search keywords, showing each entry's hot_searchword in a recycler_hotsearch_item row.
 * The list is fixed at construction and has no setter here. To show new keywords, the owner must
 * change that same list and notify the adapter. A click listener set before binding receives the
 * clicked row's current position.
 */
package com.welrabex.feimily.adapter.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.category.HotSearchKey;

import java.util.List;

/**
 * 展示热门搜索列表的 Adapter
 */
public class Recycler_hotSearch_Adapter extends RecyclerView.Adapter<Recycler_hotSearch_Adapter.ViewHolder> {

    private Context mContext;
    /**
     * Must not be null, since getItemCount calls size() on it directly.
     */
    private List<HotSearchKey.DataBean> mDatas;
    private final LayoutInflater mLayoutInflater;
    private Recycler_hotSearch_Adapter.OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(Recycler_hotSearch_Adapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * 构造方法
     */
    public Recycler_hotSearch_Adapter(Context context, List<HotSearchKey.DataBean> data) {
        mContext = context;
        mDatas = data;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 获取 数据数量
     */
    @Override
    public int getItemCount() {

        // Equals size() for any list: 5 keywords give 5 rows, and an empty list gives 0.
        return mDatas.size() > 0 ? mDatas.size() : 0;
    }

    /**
     * onCreateViewHolder方法
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.recycler_hotsearch_item, viewGroup,false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_hot = (TextView) view.findViewById(R.id.tv_hot);
        return viewHolder;
    }

    /**
     * 绑定 数据
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Checked at bind time, so rows bound before setOnItemClickLitener stay without a listener
        // until they are rebound.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read on click instead of using the bound position, so
                    // the reported index stays right after inserts or removals.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
        // Setting the text on every bind overwrites the keyword left over from the holder's
        // previous row.
        holder.tv_hot.setText(mDatas.get(position).hot_searchword);
    }


    /**
     * 内部 ViewHolder 类
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_hot;
        public ViewHolder(View view) {
            super(view);
        }
    }

    /**自定义接口，用于回调条目点击事件*/
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view , int position);
    }
}
