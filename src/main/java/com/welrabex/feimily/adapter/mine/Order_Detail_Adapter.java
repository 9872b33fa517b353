/*
 * Shows the products of one order detail as RecyclerView rows with icon, name, option text,
 * quantity, price and a struck-through market price. Tapping a row opens the product detail page
 * or the flash-sale page. If an OnItemClickLitener is set before binding, that listener handles
 * the tap instead. The list passed to the constructor is used as given.
 */
package com.welrabex.feimily.adapter.mine;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.home.flash_sale.Flash_DetailActivity;
import com.welrabex.feimily.bean.mine.OrderDtail;
import com.welrabex.feimily.util.CircleImageView_Utils;
import com.welrabex.feimily.util.JumpToUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;

public class Order_Detail_Adapter extends RecyclerView.Adapter<Order_Detail_Adapter.ViewHolder>{
private List<OrderDtail.DataBean.ProductViewListBean> mDatas;
    //上下文
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public Order_Detail_Adapter(Context mContext, List<OrderDtail.DataBean.ProductViewListBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getItemCount() {
        return mDatas.size() > 0 ? mDatas.size() : 0;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = mLayoutInflater.inflate(R.layout.order_detail_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        holder.ivProductIcon = (CircleImageView_Utils) view.findViewById(R.id.iv_Product_icon);
        holder.tvProductDetail = (TextView) view.findViewById(R.id.tv_Product_detail);
        holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
        holder.number = (TextView) view.findViewById(R.id.tv_number);
        holder.tvsize = (TextView) view.findViewById(R.id.tv_size);
        holder.tvMktprice = (TextView) view.findViewById(R.id.tv_mktprice);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both prices use the pattern "#0.00" with US symbols, so the decimal separator is always
        // a dot whatever the device locale; for example, 12.5 shows as ￥12.50 and 0.5 as ￥0.50.
        holder.tvMktprice.setText("￥"+new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(mDatas.get(position).mktprice));
        // setFlags replaces all paint flags, so strike-through and anti-aliasing are the only ones
        // left set.
        holder.tvMktprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        Picasso.with(mContext).load(mDatas.get(position).image).placeholder(R.drawable.default_image).into(holder.ivProductIcon);
        holder.tvPrice.setText("￥ "+new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(mDatas.get(position).price));
        holder.number.setText("数量: "+mDatas.get(position).num);
        holder.tvProductDetail.setText(mDatas.get(position).name);
        holder.tvsize.setText(mDatas.get(position).addon);
        // Uses the position captured at bind time. activityId 0 opens the product detail page
        // while marketEnable is nonzero and otherwise shows a toast saying the item is off the
        // shelf; any other activityId opens the flash-sale page with both the goods id and the
        // activity id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDatas.get(position).activityId==0){
                    if (mDatas.get(position).marketEnable != 0){
                        JumpToUtil.jumpToNew_ProductDetailActivity(mContext,mDatas.get(position).goodsId+"");
                    }
                    else {
                        Toast.makeText(holder.itemView.getContext(),"此商品已下架！",Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Flash_DetailActivity.StartDetail_Activity(holder.itemView.getContext(),mDatas.get(position).goodsId+"",mDatas.get(position).activityId+"");
                }

            }
        });
        // A set listener replaces the navigation listener above and receives the holder's current
        // layout position rather than the bound one.
        if (mOnItemClickLitener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView,pos);
                }
            });
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /** 商品图标 */
        CircleImageView_Utils ivProductIcon;
        /** 商品详情 */
        TextView tvProductDetail;
        /** 商品尺寸 */
        TextView tvsize;
        /** 商品价格 */
        TextView tvPrice;
        /** 商品数量 */
        TextView number;
        TextView tvMktprice;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }
    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
