/*
 * Shows a vertical timeline of log entries in a RecyclerView, with each row showing one entry's
 * context text and time. onCreateViewHolder inflates loginfo_item and caches its four views in the
 * holder. onBindViewHolder styles the row by its position and fills in the text. The adapter keeps
 * the list it is given and does not copy it, so later changes to that list show only after the
 * adapter is notified. If a click callback is set before rows are bound, it receives each tapped
 * row's view and position.
 */
package com.welrabex.feimily.bean;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.mine.LogInfoBean;

import java.util.List;

public class LogInfo_Adapter extends RecyclerView.Adapter<LogInfo_Adapter.ViewHolder> {
    private Context mContext;
    private List<LogInfoBean.DataBeanX.InfoBean.DataBean> mData;
    private OnItemClickLitener mOnItemClickLitener;
    private final LayoutInflater mLayoutInflater;
    public   String price="149.99";

    public LogInfo_Adapter(Context context, List<LogInfoBean.DataBeanX.InfoBean.DataBean> data) {
        this.mContext = context;
        this.mData = data;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCercle;
        TextView ivVertical;
        TextView loInfo_time;
        TextView loInfo_tv;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return mData.size() > 0 ? mData.size() : 0;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.loginfo_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        holder.ivCercle = (ImageView) view.findViewById(R.id.iv_circle);
        holder.ivVertical = (TextView) view.findViewById(R.id.iv_vertical);
        holder.loInfo_tv = (TextView) view.findViewById(R.id.loInfo_tv);
        holder.loInfo_time = (TextView) view.findViewById(R.id.loInfo_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The last row is checked first, so a one-item list gets the last-row style (line hidden,
        // loginfo_false icon, #333333 text) rather than the first-row highlight.
        if (position == mData.size() - 1) {
            holder.ivVertical.setVisibility(View.GONE);
            holder.ivCercle.setImageResource(R.mipmap.loginfo_false);
            holder.loInfo_tv.setTextColor(Color.parseColor("#333333"));
            holder.loInfo_time.setTextColor(Color.parseColor("#888888"));
        } else if (position == 0) {
            holder.ivVertical.setVisibility(View.VISIBLE);
            holder.loInfo_tv.setTextColor(Color.parseColor("#ff2369"));
            holder.loInfo_time.setTextColor(Color.parseColor("#ff2369"));
            holder.ivCercle.setImageResource(R.mipmap.loginfo_true);
        } else {
            // Every branch sets the line, icon and both colors, because a recycled holder still
            // carries the styling from the row it showed before.
            holder.ivVertical.setVisibility(View.VISIBLE);
            holder.loInfo_tv.setTextColor(Color.parseColor("#333333"));
            holder.loInfo_time.setTextColor(Color.parseColor("#888888"));
            holder.ivCercle.setImageResource(R.mipmap.loginfo_false);
        }
        holder.loInfo_tv.setText(mData.get(position).context);
        holder.loInfo_time.setText(mData.get(position).time);

        //如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, not the captured one, so it matches the
                    // row's current place after items move.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);

                }
            });
        }
    }





    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
