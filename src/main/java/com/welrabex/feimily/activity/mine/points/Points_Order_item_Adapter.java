/*
 * Binds order product rows from ProductlistBean items. Each row shows the product image, name,
 * point price, a struck-through market price, the quantity and the addon text. An optional
 * listener gets row clicks with the row's layout position at click time.
 */
package com.welrabex.feimily.activity.mine.points;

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

public class Points_Order_item_Adapter extends RecyclerView.Adapter<Points_Order_item_Adapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<AllOrder.DataBean.ProductlistBean> mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    public boolean[] flag;
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }


    public Points_Order_item_Adapter(Context context, List<AllOrder.DataBean.ProductlistBean> datas) {
        mContext = context;
        mDatas = datas;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override

    public int getItemCount() {
        // Same as mDatas.size(); mDatas must not be null.
        return mDatas.size() > 0 ? mDatas.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        View view = mLayoutInflater.inflate(R.layout.myorder_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Two decimals with US symbols, so 8 becomes 8.00 with a dot separator on any locale.
        String mktprice = "积分：" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(mDatas.get(position).mktprice);
        holder.tvMktprice.setText(mktprice);
        // setFlags replaces the paint's flags with strike-through plus anti-alias, so the market
        // price is struck on every row.
        holder.tvMktprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Shows the default image until loading finishes; fit() scales the image to the view's
        // measured size.
        Picasso.with(mContext).load(mDatas.get(position).image).
                placeholder(R.drawable.default_image).fit().into(holder.ivProductIcon);

        holder.tvProductDetail.setText(mDatas.get(position).name);
        holder.tvLeftPrice.setText("积分：" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(mDatas.get(position).price));
        // Quantity with an X prefix; num 2 shows X2.
        holder.numbers.setText("X" + mDatas.get(position).num);
        holder.tvSize.setText(mDatas.get(position).addon);
        // The click handler is attached only if a listener was set before this bind; rows bound
        // earlier get no handler until they are bound again.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the layout position at click time rather than the captured position,
                    // so the index matches the row's current place.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivProductIcon;
        TextView tvProductDetail;
        TextView tvLeftPrice;
        TextView tvMktprice;
        TextView tvSize;
        TextView numbers;

        public ViewHolder(View view){
            super(view);
            ivProductIcon = (ImageView) view.findViewById(R.id.iv_Product_icon);
            tvProductDetail = (TextView) view.findViewById(R.id.tv_Product_detail);
            tvSize = (TextView) view.findViewById(R.id.tv_size);
            tvLeftPrice = (TextView) view.findViewById(R.id.tv_left_price);
            tvMktprice = (TextView) view.findViewById(R.id.tv_mktprice);
            numbers = (TextView)view.findViewById(R.id.numbers);
        }
    }

    /**
     * Click callbacks; this adapter only ever calls onItemClick.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
