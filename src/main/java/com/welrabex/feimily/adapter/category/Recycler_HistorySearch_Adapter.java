/*
 * Lists past search terms as text rows inflated from recycler_historysearch_item. The list arrives
 * through the constructor and can be replaced later with setmDatas, which redraws all rows. A null
 * list counts as zero rows. An optional click listener, set before binding, is attached per row
 * and receives the row's position at click time.
 */
package com.welrabex.feimily.adapter.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrabex.feimily.R;

import java.util.List;

/**
 * 展示历史搜索列表的 Adapter
 */
public class Recycler_HistorySearch_Adapter extends RecyclerView.Adapter<Recycler_HistorySearch_Adapter.ViewHolder> {

    private Context mContext;
    /**
     * Public and replaceable, but assigning it directly instead of through setmDatas does not tell
     * the view to redraw.
     */
    public List<String> mDatas;
    private final LayoutInflater mLayoutInflater;
    private Recycler_HistorySearch_Adapter.OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(Recycler_HistorySearch_Adapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * 构造方法
     */
    public Recycler_HistorySearch_Adapter(Context context, List<String> data) {
        mContext = context;
        mDatas = data;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setmDatas(List<String> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * 获取 数据数量
     */
    @Override
    public int getItemCount() {

        return mDatas ==null?0:mDatas.size();
    }

    /**
     * onCreateViewHolder方法
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.recycler_historysearch_item, viewGroup,false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_historySearch = (TextView) view.findViewById(R.id.tv_historySearch);
        return viewHolder;
    }

    /**
     * 绑定 数据
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Attached only when a listener was set before this bind, and each bind puts a new
        // OnClickListener on the recycled item view.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read on click rather than captured at bind, so a row that moved reports its
                    // current slot.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
        // String concatenation always hands setText a non-null string, turning a null entry into
        // the word null.
        if(mDatas.size() >0)
        holder.tv_historySearch.setText(""+mDatas.get(position));
    }


    /**
     * 内部 ViewHolder 类
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_historySearch;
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
