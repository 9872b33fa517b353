/*
 * Draws the handling steps of a withdrawal as a vertical timeline. Each row shows an event name, a
 * short time and a connector line, and the line is hidden on the last row. The first row also gets
 * a white background on txTv. The step list is fixed at construction, and the adapter has no
 * method to replace or extend it.
 */
package com.welrabex.feimily.adapter.mine;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.mine.MyWalletTxDetailBean;
import com.welrabex.feimily.util.CheckUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyWalletTxAdapter extends RecyclerView.Adapter<MyWalletTxAdapter.ViewHolder> {
    private Context context;
    private List<MyWalletTxDetailBean.DataBean.HandleProcessBean> handleProcess;

    public MyWalletTxAdapter(Context context, List<MyWalletTxDetailBean.DataBean.HandleProcessBean> handleProcess) {
        this.context = context;
        this.handleProcess = handleProcess;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.tx_detail_item_layout, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The last row hides the connector line. Other rows show it again, so a holder
        // recycled from the last row regains the line.
        if (handleProcess.size() == position + 1) {
            holder.tvLineOne.setVisibility(View.GONE);
        } else {
            holder.tvLineOne.setVisibility(View.VISIBLE);
        }
        // Only position 0 sets the background. Other positions leave txTv as the holder last had
        // it.
        if (position == 0) {
            holder.txTv.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // The text is cleared when the name is missing, so a recycled row never shows a stale
        // step.
        if (!CheckUtil.isNull(handleProcess.get(position).eventName)) {
            holder.operationOne.setText(handleProcess.get(position).eventName);
        } else {
            holder.operationOne.setText("");
        }
        if (!CheckUtil.isNull(handleProcess.get(position).createdTime)) {
            // createdTime must be a Date or a Number of epoch milliseconds. It prints month, day
            // and 24-hour time without a year, in the device time zone.
            holder.operationOneTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(handleProcess.get(position).createdTime));
        } else {
            holder.operationOneTime.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // handleProcess must be non-null, because size() is called on it directly.
        return handleProcess.size() > 0 ? handleProcess.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView operationOne, operationOneTime, tvLineOne, txTv;

        public ViewHolder(View itemView) {
            super(itemView);
            operationOne = (TextView) itemView.findViewById(R.id.operationOne);
            operationOneTime = (TextView) itemView.findViewById(R.id.operationOneTime);
            // The connector is a TextView whose visibility alone carries the timeline line.
            tvLineOne = (TextView) itemView.findViewById(R.id.tv_line_one);
            txTv = (TextView) itemView.findViewById(R.id.tx_tv);
        }
    }
}
