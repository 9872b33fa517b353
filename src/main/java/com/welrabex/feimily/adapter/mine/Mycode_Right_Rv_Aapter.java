/*
 * Shows rebate entries as rows with an image, a package name and a rebate percentage. It plugs
 * into BaseLoadMoreAdapter through the Impl hooks and uses a single view type, 0. setData swaps in
 * a new list and redraws all rows. addData appends a page, announces just the inserted range, then
 * calls notifyLoadMoreCompleted.
 */
package com.welrabex.feimily.adapter.mine;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.My_BackCode_Right;
import com.welrabex.feimily.widget.SquareImageView;

import java.util.List;

public class Mycode_Right_Rv_Aapter  extends BaseLoadMoreAdapter<Mycode_Right_Rv_Aapter.ViewHolder> {
    private List<My_BackCode_Right.DataBean> mDatas;

    public void setData(List<My_BackCode_Right.DataBean> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void addData(List<My_BackCode_Right.DataBean> datas){
        // The start is read before addAll so the range begins at the old end: 20 rows plus 10 new
        // ones gives notifyItemRangeInserted(20, 10). This expects setData to have supplied a list
        // first.
        int startPos = mDatas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(startPos, datas.size());
        notifyLoadMoreCompleted();
    }
    @Override
    protected int getItemViewTypeImpl(int position) {
        return 0;
    }

    @Override
    protected int getItemCountImpl() {
        // A null list counts as zero rows, so the adapter is empty until setData runs.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myback_code_right_recycler_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolderImpl(ViewHolder holder, int position) {
        // Views are only filled here; the click listener was attached once when the holder was
        // created.
        My_BackCode_Right.DataBean productInfo = mDatas.get(position);
        Picasso.with(holder.itemView.getContext())
                .load(productInfo.imageUrl)
                .placeholder(R.drawable.default_image)
                .into(holder.ivIcon);
        holder.tvName.setText(productInfo.packageName);
        // The rebate is shown with a percent sign appended, so 5 shows as 5%.
        holder.tvCode.setText(productInfo.rebate+"%");
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Field initializers run after super(itemView) returns, so itemView is already set when
         * these lookups call $.
         */
        SquareImageView ivIcon = $(R.id.iv_icon);
        TextView tvName = $(R.id.tv_name);
        TextView tvCode = $(R.id.tv_code);


        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The cast is unchecked: the result takes the type of the field it is assigned to, and a
         * mismatch throws ClassCastException at that assignment.
         */
        protected <T extends View> T $(@IdRes int id) {
            return (T) itemView.findViewById(id);
        }

    }
}
