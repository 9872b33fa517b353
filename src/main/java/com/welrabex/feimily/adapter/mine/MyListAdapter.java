/*
 * List adapter for the bank picker: it binds each bank's name into a row and hands row taps to an
 * optional OnclickCallBackNew with the row view and its position; the caller owns both the list
 * and the callback.
 */
package com.welrabex.feimily.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.mine.BankListNewBean;

import java.util.List;

/**
 * 添加银行卡---可选银行列表: one row per bank, a tap reports its position.
 */
public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {
    private Context mContext;
    private List<BankListNewBean.DataBean> mData;
    /**
     * Optional; it is checked at tap time, so taps are ignored while it is null and it can be set
     * after rows are bound.
     */
    private OnclickCallBackNew onclickCallBack;

    public MyListAdapter(Context context, List<BankListNewBean.DataBean> data) {
        mContext = context;
        mData = data;
    }

    public void setOnCallBack(OnclickCallBackNew onclickCallBack) {
        this.onclickCallBack = onclickCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.bankName.setText(mData.get(position).bankName);
        // Every bind replaces the row's previous listener; the layout position is read when the
        // tap happens, so it matches the row's current place even after items move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclickCallBack != null) {
                    onclickCallBack.OnDelCallBack(v, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty picker.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView bankName;

        public ViewHolder(View itemView) {
            super(itemView);
            bankName = (TextView) itemView.findViewById(R.id.popBankName);
        }
    }

    public interface OnclickCallBackNew {
        void OnDelCallBack(View view, int position);
    }
}
