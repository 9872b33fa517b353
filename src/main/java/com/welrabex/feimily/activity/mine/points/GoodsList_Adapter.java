/*
 * Fills list rows from cart items, showing image, name, spec text, quantity and prices labelled as
 * points. The constructor keeps the given list itself, and onBindViewHolder reads each row from it
 * by position. A type value read from shared preferences decides which price field is shown. A
 * click listener is attached per row only if one was set before binding.
 */
package com.welrabex.feimily.activity.mine.points;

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

public class GoodsList_Adapter extends RecyclerView.Adapter<GoodsList_Adapter.ViewHolder> {

    private ArrayList<CartList.CartItemInfo> mDatas;
    private final LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * Set this before rows are bound; rows bound while it is null get no click handler.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private OnItemClickLitener mOnItemClickLitener;

    public GoodsList_Adapter(Context context, ArrayList<CartList.CartItemInfo> data) {
        mContext = context;
        mDatas = data;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // Returns the list size; the comparison gives the same result for an empty list.
        return mDatas.size() > 0 ? mDatas.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Child views are looked up once per created holder, so binding only sets content.
        View layout = mLayoutInflater.inflate(R.layout.calculation_goods_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(layout);
        viewHolder.tvPriceLeft = (TextView) layout.findViewById(R.id.tv_price_left);
        viewHolder.tvPriceRight = (TextView) layout.findViewById(R.id.tv_price_right);
        viewHolder.ivProductIcon = (CircleImageView_Utils) layout.findViewById(R.id.iv_Product_icon);
        viewHolder.tvProductDetail = (TextView) layout.findViewById(R.id.tv_Product_detail);
        viewHolder.tvLeftguige = (TextView) layout.findViewById(R.id.tv_leftguige);
        viewHolder.tvProductNumber = (TextView)layout.findViewById(R.id.tv_productNumber);
        viewHolder.tvPriceyuanjia = (TextView)layout.findViewById(R.id.tv_price_yuanjia);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Picasso.with(mContext).load(mDatas.get(position).goodsImagePath)
                .placeholder(R.drawable.default_image).into(holder.ivProductIcon);
        holder.tvProductDetail.setText(mDatas.get(position).name);

        if (!"0".equals(mDatas.get(position).mktprice))
        {
            // Reached only when mktprice is not exactly "0"; the string must then parse as a
            // double, e.g. "25" is shown as 积分：25.00.
            String aDouble = mDatas.get(position).mktprice;
            double v = Double.parseDouble(aDouble);
            // US symbols keep the decimal separator a dot whatever the device locale.
            DecimalFormat decimalFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            holder.tvPriceyuanjia.setText("积分："+decimalFormat.format(v));
            // setFlags replaces all paint flags with strike-through plus anti-aliasing.
            holder.tvPriceyuanjia.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
        }
        else
        {
            holder.tvPriceyuanjia.setText("");
        }

        holder.tvLeftguige.setText(mDatas.get(position).addon);
        if (BaseSharedPreferences.getType(holder.itemView.getContext())==4){
            // When the stored type is 4, the wholesalePrice string is shown, and an empty string
            // blanks both price views.
            if (!"".equals(mDatas.get(position).wholesalePrice))
            {
                DecimalFormat decimalFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                // Formats and then splits at the dot so the integer and fraction parts can be
                // styled apart: "12.5" becomes "12.50", giving 积分：12 on the left and .50 on the
                // right. The split needs the dot that the US symbols guarantee.
                String format = decimalFormat.format(Double.parseDouble(mDatas.get(position).wholesalePrice));
                String[] split = format.split("\\.");
                holder.tvPriceLeft.setText("积分："+split[0]);
                holder.tvPriceRight.setText("."+split[1]);
            }
            else
            {
                holder.tvPriceLeft.setText("");
                holder.tvPriceRight.setText("");
            }
        }else {
            // For any other type the price field goes through the same two-decimal format and
            // split.
            DecimalFormat decimalFormat1 = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            String format = decimalFormat1.format(mDatas.get(position).price);
            String[] split = format.split("\\.");
            holder.tvPriceLeft.setText("积分："+split[0]);
            holder.tvPriceRight.setText("."+split[1]);
        }

        holder.tvProductNumber.setText("X"+mDatas.get(position).num);
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so it matches the row's current layout
                    // position, not the one it had when bound.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView_Utils ivProductIcon;
        TextView tvProductDetail;
        TextView tvLeftguige;
        TextView tvPriceLeft;
        TextView tvPriceRight;
        TextView tvProductNumber;
        TextView tvPriceyuanjia;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
