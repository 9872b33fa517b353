/*
 * Lists after-sales requests. Each row shows status, order number, apply time, item count and a
 * horizontal strip of the request's items drawn by NewHAdapter. A tap on an item inside the strip
 * opens AfterSalesDetail_Activity with the request id. A tap on the row itself hands its position
 * to an OnItemClickCallBack registered through getCallBack. setData replaces the list, and addData
 * appends in place and reports the new range.
 */
package com.welrabex.feimily.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.mine.AfterSalesDetail_Activity;
import com.welrabex.feimily.adapter.cart.Recycler_Image_Adapter;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.AfterBean;
import com.welrabex.feimily.util.CheckUtil;

import java.util.List;

public class MyAfterSalesAdapter extends BaseLoadMoreAdapter<MyAfterSalesAdapter.ViewHolder>{
    private Context context;
    private List<AfterBean.Bean> mDate;
    private LayoutInflater layoutInflater;
    /**
     * The row listener is attached only while this is non-null during binding. The callback must
     * be registered before rows bind, or bound rows stay without it until rebound.
     */
    public OnItemClickCallBack onItemClickCallBack;
    public MyAfterSalesAdapter(Context context, List<AfterBean.Bean> date) {
        this.context = context;
        this.mDate = date;
        layoutInflater=LayoutInflater.from(context);
    }
    public void setData(List<AfterBean.Bean> date){
        this.mDate = date;
        notifyDataSetChanged();
    }
    /**
     * Mutates the list given earlier, so it must be mutable. For example, 20 existing rows plus 10
     * new ones reports an insert at positions 20 to 29.
     */
    public void addData(List<AfterBean.Bean> date){
        int count=mDate.size();
        mDate.addAll(date);
        notifyItemRangeInserted(count,date.size());
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        return 0;
    }

    @Override
    protected int getItemCountImpl() {
        // mDate must be non-null, because size() is called on it directly.
        return mDate.size() > 0 ? mDate.size() : 0;
    }

    @Override
    protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        View mView = layoutInflater.inflate(R.layout.mine_aftersale_item, parent,false);
        return new ViewHolder(mView);
    }

    @Override
    protected void onBindViewHolderImpl(ViewHolder holder, final int position) {
        // A null item is not filled, but the row click listener below is still attached for its
        // position.
        if(!CheckUtil.isNull(mDate.get(position))){
            if (!CheckUtil.isNull(mDate.get(position).status_name)) {
                holder.afterSalesState.setText(mDate.get(position).status_name);
            }
            if (!CheckUtil.isNull(mDate.get(position).sn)) {
                holder.afterSalesSn.setText("订单编号："+mDate.get(position).sn);
            }
            if (!CheckUtil.isNull(mDate.get(position).created_time)) {
                holder.afterSalesAddTime.setText("申请时间："+mDate.get(position).created_time);
            }
            // num is concatenated without a check. A value of 3 reads "共 3 件商品".
            holder.afterSalesCreateTime.setText("共 "+mDate.get(position).num+" 件商品  ");


            // The item list is handed straight to a new inner adapter, so that adapter reads the
            // same list object.
            List<AfterBean.ItemInfo> items=mDate.get(position).items;
            initRecycldeView(holder,items);

        }
        // With no callback set, the row keeps whatever listener it had from an earlier binding.
        if (onItemClickCallBack != null) {
            //监听设置
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time, not re-read at click time.
                    onItemClickCallBack.OnCallBack(v, position);
                }
            });
        }
    }
    /**
     * A static holder keeps no reference to the adapter and only holds view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView afterSalesSn,afterSalesState,afterSalesAddTime,afterSalesCreateTime;
        private RecyclerView rvAfterSle;

        public ViewHolder(View itemView) {
            super(itemView);
            afterSalesSn = (TextView) itemView.findViewById(R.id.afterSales_sn);
            afterSalesState = (TextView) itemView.findViewById(R.id.afterSales_state);
            rvAfterSle = (RecyclerView) itemView.findViewById(R.id.recyclerView_afterSle);
            afterSalesAddTime = (TextView) itemView.findViewById(R.id.afterSales_addTime);
            afterSalesCreateTime = (TextView) itemView.findViewById(R.id.afterSales_createTime);
        }
    }

    /**
     * Each call creates a fresh horizontal LinearLayoutManager and NewHAdapter for the holder's
     * inner list. Every rebind therefore replaces both.
     */
    private void initRecycldeView(final ViewHolder holder, final List<AfterBean.ItemInfo> mList) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rvAfterSle.setLayoutManager(linearLayoutManager);
        NewHAdapter image_Adapter = new NewHAdapter(context, mList);
        // The listener type comes from Recycler_Image_Adapter. The inner position is ignored,
        // because every item in the strip opens the same request.
        image_Adapter.setOnItemClickLitener(new Recycler_Image_Adapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent in = new Intent(context,AfterSalesDetail_Activity.class);
                // The outer row is resolved with getAdapterPosition() at tap time, so it follows
                // the row's current place in the list. The id is turned into a String by the ""
                // prefix and sent under "refund_id".
                in.putExtra("refund_id",""+mDate.get(holder.getAdapterPosition()).id);
                context.startActivity(in);
            }

        });
        holder.rvAfterSle.setAdapter(image_Adapter);
    }


    public interface OnItemClickCallBack {
        void OnCallBack(View view, int position);
    }
    /**
     * Despite its name, this method stores the callback. It takes effect for rows bound
     * afterwards.
     */
    public void getCallBack(OnItemClickCallBack onItemClickCallBack) {
        this.onItemClickCallBack = onItemClickCallBack;
    }
}
