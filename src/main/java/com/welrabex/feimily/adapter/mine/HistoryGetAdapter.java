/*
 * Shows wallet income history rows with an avatar, amount, title, time and weekday. Tapping a row
 * that carries a bonusId opens IncomeDtail_Acitvity. The holder looks up its views once in its
 * constructor, and onBindViewHolderImpl fills them from mData by position. setData swaps the list
 * and redraws, and addData appends in place and reports the inserted range.
 */
package com.welrabex.feimily.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.mine.wallet.IncomeDtail_Acitvity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.WalletIncomeBean;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.CircleImageView_Utils;

import java.util.List;

/**
 * @Description :为钱包-历史收入页根据接口返回数据设置适配器
 */

public class HistoryGetAdapter extends BaseLoadMoreAdapter<HistoryGetAdapter.ViewHolder> {

    private Context context;
    private List<WalletIncomeBean.DataBean.DataListBean> mData;
    private LayoutInflater layoutInflater;


    public HistoryGetAdapter(Context context, List<WalletIncomeBean.DataBean.DataListBean> mList)  {
        this.context = context;
        this.mData = mList;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<WalletIncomeBean.DataBean.DataListBean> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list object, so that list must be non-null and mutable. The count
     * taken first marks where the new rows begin.
     */
    public void addData(List<WalletIncomeBean.DataBean.DataListBean> list) {
        int count = mData.size();
        mData.addAll(list);
        notifyItemRangeInserted(count, list.size());
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        return 0;
    }

    @Override
    protected int getItemCountImpl() {
        // A null list shows zero rows here, but addData and binding still dereference mData.
        return mData == null ? 0 : mData.size();
    }

    @Override
    protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        View mView = layoutInflater.inflate(R.layout.myicome_into_item, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    protected void onBindViewHolderImpl(ViewHolder holder, final int position) {

        // When there is no URL, the bundled default_head is loaded instead. A recycled row
        // therefore never keeps the previous row's avatar.
        if (!CheckUtil.isNull(mData.get(position).face)) {
            Picasso.with(context).load(mData.get(position).face).into(holder.face);
        } else {
            Picasso.with(context).load(R.drawable.default_head).into(holder.face);
        }
        // Each text is set only when its field is non-null. A row with a missing field keeps that
        // text from the holder's earlier binding.
        if (!CheckUtil.isNull(mData.get(position).money)) {
            holder.money.setText(mData.get(position).money);
        }
        if (!CheckUtil.isNull(mData.get(position).title)) {
            holder.title.setText(mData.get(position).title);
        }
        if (!CheckUtil.isNull(mData.get(position).time)) {
            holder.time.setText(mData.get(position).time);
        }
        if (!CheckUtil.isNull(mData.get(position).week)) {
            holder.week.setText(mData.get(position).week);
        }

        // The click reads mData by the position captured at bind time. It uses whatever item sits
        // at that index when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a bonusId ignore taps.
                if (!CheckUtil.isNull(mData.get(position).bonusId)) {
                    Intent in = new Intent(context, IncomeDtail_Acitvity.class);
                    in.putExtra("bonusId", mData.get(position).bonusId);
                    context.startActivity(in);
                }

            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        com.welrabex.feimily.util.CircleImageView_Utils face;
        TextView money, title, time, week;

        public ViewHolder(View itemView){
            super(itemView);
            // The avatar is a CircleImageView_Utils found by id, so the layout must declare
            // iv_icon_history with that type.
            face = (com.welrabex.feimily.util.CircleImageView_Utils) itemView.findViewById(R.id.iv_icon_history);
            money = (TextView) itemView.findViewById(R.id.history_money);
            title = (TextView) itemView.findViewById(R.id.history_detail_content);
            // time is shown in today_time_MM and week in today_time, the same ids
            // FundRecordAdapter uses for its two time fields.
            time = (TextView) itemView.findViewById(R.id.today_time_MM);
            week = (TextView) itemView.findViewById(R.id.today_time);
        }
    }
}
