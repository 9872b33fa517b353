/*
 * Lists cart items at checkout, showing image, name, spec text, quantity, a struck-through market
 * price, and a sale price split into a yuan part and a cents part. Which sale price appears
 * depends on the member type read from BaseSharedPreferences on each bind: type 4 shows
 * wholesalePrice, and every other type shows price. Row taps go to an optional OnItemClickLitener
 * with the row's current layout position.
 */
package com.welrabex.feimily.adapter.cart;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.cart.CartList;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CircleImageView_Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class Calculation_goods_Adapter extends RecyclerView.Adapter<Calculation_goods_Adapter.ViewHolder> {

    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Cart items shown in order; the list is held by reference, so getItemCount reflects its
     * current size.
     */
    private ArrayList<CartList.CartItemInfo> mDatas;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Must be set before rows bind, since click listeners are attached only during
     * onBindViewHolder.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public Calculation_goods_Adapter(Context context,
                                     ArrayList<CartList.CartItemInfo> data
    ) {

        this.mContext = context;
        this.mDatas = data;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mDatas.size() > 0 ? mDatas.size() : 0;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view ;
        ViewHolder viewHolder ;
        view = mLayoutInflater.inflate(R.layout.calculation_goods_item, viewGroup, false);
        viewHolder = new ViewHolder(view);
        viewHolder.tvPriceLeft = (TextView) view.findViewById(R.id.tv_price_left);
        // The tv_7day view is made visible for every row when the row is created.
        view.findViewById(R.id.tv_7day).setVisibility(View.VISIBLE);
        viewHolder.tvPriceRight = (TextView) view.findViewById(R.id.tv_price_right);
        viewHolder.ivProductIcon = (CircleImageView_Utils) view.findViewById(R.id.iv_Product_icon);
        viewHolder.tvProductDetail = (TextView) view.findViewById(R.id.tv_Product_detail);
        viewHolder.tvLeftguige = (TextView) view.findViewById(R.id.tv_leftguige);
        viewHolder.tvProductNumber = (TextView) view.findViewById(R.id.tv_productNumber);
        viewHolder.tvPriceyuanjia = (TextView) view.findViewById(R.id.tv_price_yuanjia);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        Picasso.with(mContext).load(mDatas.get(position).goodsImagePath).placeholder(R.drawable.default_image).into(holder.ivProductIcon);
        holder.tvProductDetail.setText(mDatas.get(position).name);
        // The exact string "0" blanks the market price; any other value must parse as a double.
        // For example, "128.5" shows as "￥128.50".
        if (!"0".equals(mDatas.get(position).mktprice)) {
            double v = Double.parseDouble(mDatas.get(position).mktprice);
            String format = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(v);
            holder.tvPriceyuanjia.setText("￥"+format);
            // setFlags replaces the paint's flags, leaving strike-through plus anti-aliasing.
            holder.tvPriceyuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        } else {
            holder.tvPriceyuanjia.setText("");
        }
        holder.tvLeftguige.setText(mDatas.get(position).addon);

        // Type 4 members see the wholesale price. If it is empty, the price views are cleared.
        if(BaseSharedPreferences.getType(holder.itemView.getContext())==4){
            if(!"".equals(mDatas.get(position).wholesalePrice)){
                String format = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(mDatas.get(position).wholesalePrice));
                // The "#0.00" pattern with US symbols always yields at least one integer digit, a
                // '.' separator, exactly two decimals and no grouping, so the split gives two
                // parts. For example, "99.9" becomes "99.90", shown as "￥99" and ".90".
                String[] split = format.split("\\.");
                holder.tvPriceLeft.setText("￥"+split[0]);
                holder.tvPriceRight.setText("."+split[1]);
            } else {
                holder.tvPriceLeft.setText("");
                holder.tvPriceRight.setText("");
            }

        }else {
            // price is formatted directly without parsing. For example, 5 becomes "5.00", shown as
            // "￥5" and ".00".
            String format = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(mDatas.get(position).price);
            String[]  split = format.split("\\.");
            holder.tvPriceLeft.setText("￥"+split[0]);
            holder.tvPriceRight.setText("."+split[1]);
        }
        // Quantity shown with an "X" prefix, e.g. "X3".
        holder.tvProductNumber.setText("X" + mDatas.get(position).num);


        //如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the index stays correct after items
                    // shift.
                    int pos = holder.getLayoutPosition();

                    mOnItemClickLitener.onItemClick(holder.itemView, pos);

                }
            });

        }


    }


    /**
     * Its views are assigned in onCreateViewHolder, not in this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView_Utils ivProductIcon;
        TextView tvPriceLeft;
        TextView tvPriceRight;
        TextView tvProductDetail;
        TextView tvLeftguige;
        TextView tvProductNumber;
        TextView tvPriceyuanjia;


        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

}
