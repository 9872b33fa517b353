/*
 * Binds a list of fund records (FundRecordBean.DataBean) into rows of a load-more list. Each row
 * shows a message, a formatted time, a two-decimal amount, a bank name and a status. Tapping a row
 * opens WithdrawDetailActivity for that record's id. BaseLoadMoreAdapter calls the *Impl hooks,
 * and every row uses view type 0. setData replaces the backing list and redraws everything, while
 * addData appends to the current list and reports only the new range.
 */
package com.welrabex.feimily.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.mine.wallet.WithdrawDetailActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.mine.FundRecordBean;
import com.welrabex.feimily.util.CheckUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @Description :为钱包-提现收入明细页根据接口返回数据设置适配器
 */

public class FundRecordAdapter extends BaseLoadMoreAdapter<FundRecordAdapter.ViewHolder> {
    private Context context;
    private List<FundRecordBean.DataBean> mData;
    private LayoutInflater layoutInflater;

    public FundRecordAdapter(Context context,
                             List<FundRecordBean.DataBean> data) {
        this.context = context;
        this.mData = data;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The given list becomes the backing list itself, so later addData calls append into it and it
     * must be mutable.
     */
    public void setData(List<FundRecordBean.DataBean> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    /**
     * The count is read before addAll, so the inserted range starts at the old end. For example,
     * 10 rows plus a page of 5 reports positions 10 to 14.
     */
    public void addData(List<FundRecordBean.DataBean> list) {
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
        // mData must be non-null here, because size() is called on it directly.
        return mData.size() > 0 ? mData.size() : 0;
    }

    @Override
    protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        View mView = layoutInflater.inflate(R.layout.activity_fundrecord_item, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    protected void onBindViewHolderImpl(ViewHolder holder, final int position) {
        final FundRecordBean.DataBean data = mData.get(position);
        // A null entry is not bound, so its holder keeps the texts and click target from its
        // previous binding.
        if (!CheckUtil.isNull(data)) {
            holder.bind(position, data);
        }

    }

    public class ViewHolder extends VH {
        TextView today_time = $(R.id.today_time),
                today_time_MM = $(R.id.today_time_MM),
                history_money = $(R.id.history_money),
                history_detail_content = $(R.id.history_detail_content),
                fundrecordState = $(R.id.fundrecordState);

        public ViewHolder(View itemView) {
            super(itemView);

        }

        public void bind(final int position, final FundRecordBean.DataBean data) {
            today_time.setText(data.wd_msg);
            // SimpleDateFormat.format accepts a Date or a Number of epoch milliseconds. The time
            // is printed to the minute in the device time zone.
            today_time_MM.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(data.createTime));
            // With "#0.00" and US symbols the amount always has a dot separator, at least one
            // integer digit and exactly two decimals, whatever the device locale. For example, 5
            // prints "5.00" and 0.456 prints "0.46".
            history_money.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(data.amount));
            history_detail_content.setText(data.bankName);
            fundrecordState.setText(data.status);
            // A new listener is set on every bind, so a recycled row opens the record it currently
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent in = new Intent(context, WithdrawDetailActivity.class);
                    // The detail screen must read the id under exactly this key string.
                    in.putExtra("withdrawld", data.id);
                    context.startActivity(in);

                }
            });
        }
    }
}
