/*
 * Fills RecyclerView rows for the products in one order. Each row shows the product image, name,
 * option text, quantity, current price and a struck-through market price. The constructor stores
 * the context and list, and getItemCount reads that list's size. onCreateViewHolder inflates a row
 * whose ViewHolder looks up its views once, and onBindViewHolder fills them for a position. A
 * click listener set before binding is attached to each row that is bound afterwards.
 */
package com.welrabex.feimily.adapter.mine;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.mine.AllOrder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;

public class My_Order_item_Adapter extends RecyclerView.Adapter<My_Order_item_Adapter.ViewHolder> {
    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<AllOrder.DataBean.ProductlistBean> mDatas;
    public boolean[] flag;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * While this is null, rows that get bound receive no click listener; setting it later only
     * affects rows bound from then on.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public My_Order_item_Adapter(Context context, List<AllOrder.DataBean.ProductlistBean> Datas) {
        this.mContext = context;
        this.mDatas = Datas;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mDatas.size() > 0 ? mDatas.size() : 0;
    }

    @Override
    public My_Order_item_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.myorder_item, parent, false);

        return new My_Order_item_Adapter.ViewHolder(view);


    }




    @Override
    public void onBindViewHolder(final My_Order_item_Adapter.ViewHolder holder,final int position) {

        // The US symbols keep a dot as the decimal separator whatever the device locale. The
        // pattern gives at least one integer digit and exactly two decimals, so 12.5 shows as
        // ￥12.50 and 0.5 as ￥0.50.
        holder. tvMktprice.setText("￥"+  new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(mDatas.get(position).mktprice));

        // setFlags replaces every paint flag with strike-through plus anti-aliasing. The paint
        // belongs to the recycled TextView, so the setting stays for later binds.
        holder.tvMktprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // fit() scales the image to the ImageView's measured bounds; the placeholder shows until
        // the load finishes.
        Picasso.with(mContext).load(mDatas.get(position).image)
                .placeholder(R.drawable.default_image)
                .fit()
                .into(holder.ivProductIcon);
        holder.tvProductDetail.setText(mDatas.get(position).name);
        holder.tvLeftPrice.setText("￥"+  new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(mDatas.get(position).price));
        // The quantity is prefixed with X, so num 3 shows as X3.
        holder.numbers.setText("X"+mDatas.get(position).num);
        holder.tvSize.setText(mDatas.get(position).addon);


        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The layout position is read at click time, not taken from the bound
                    // position, so the row reports where it sits now after items move.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }


            });



        }


    }








    /**
     * Views are looked up once per inflated row and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView ivProductIcon;
        TextView tvProductDetail,tvSize,tvLeftPrice,tvMktprice,numbers ;
        public ViewHolder(View itemView) {
            super(itemView);
            ivProductIcon= (ImageView) itemView.findViewById(R.id.iv_Product_icon);
            tvProductDetail= (TextView) itemView.findViewById(R.id.tv_Product_detail);

            tvSize= (TextView) itemView.findViewById(R.id.tv_size);
            tvLeftPrice= (TextView) itemView.findViewById(R.id.tv_left_price);
            tvMktprice= (TextView) itemView.findViewById(R.id.tv_mktprice);
            numbers= (TextView) itemView.findViewById(R.id.numbers);

        }
    }
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
        /**
         * Only onItemClick is called by this adapter.
         */
        void onItemLongClick(View view, int position);
    }

}
