/*
 * Binds each product of a points order into an order_detail_item row. onCreateViewHolder inflates
 * the row and caches its child views in the holder, so onBindViewHolder only fills them with the
 * image, name, add-on text, quantity and two point amounts. Each row also gets a click that opens
 * either the points product page or the flash-sale detail. If a listener was set through
 * setOnItemClickLitener before binding, it replaces that built-in click.
 */
package com.welrabex.feimily.activity.mine.points;

import android.content.Context;
import android.content.Intent;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;

public class PointsOrder_Detail_Adapter extends RecyclerView.Adapter<PointsOrder_Detail_Adapter.ViewHolder> {
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Kept by reference from the constructor; it must not be null because getItemCount calls size
     * on it.
     */
    private List<OrderDtail.DataBean.ProductViewListBean> mDatas;//数据

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        mOnItemClickLitener = onItemClickLitener;
    }

    public PointsOrder_Detail_Adapter(Context context, List<OrderDtail.DataBean.ProductViewListBean> list) {
        mContext = context;
        mDatas = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // Equals the list size, since a size is never negative.
        return mDatas.size() > 0 ? mDatas.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View rootView = mLayoutInflater.inflate(R.layout.order_detail_item, viewGroup,false);
        ViewHolder viewHolder = new ViewHolder(rootView);
        // Child views are looked up once per inflated row so binding does not search the view tree
        // again.
        viewHolder.ivProductIcon = (CircleImageView_Utils) rootView.findViewById(R.id.iv_Product_icon);
        viewHolder.tvProductDetail = (TextView) rootView.findViewById(R.id.tv_Product_detail);
        viewHolder.tvPrice = (TextView) rootView.findViewById(R.id.tv_price);
        viewHolder.number = (TextView) rootView.findViewById(R.id.tv_number);
        viewHolder.tvsize = (TextView) rootView.findViewById(R.id.tv_size);
        viewHolder.tvMktprice=(TextView) rootView.findViewById(R.id.tv_mktprice);
        return viewHolder;
    }


    /**
     * 自定义ViewHolder类
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView_Utils ivProductIcon;
        TextView tvProductDetail, tvPrice, number, tvsize,tvMktprice;


        public ViewHolder(View arg0) {
            super(arg0);
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Market price uses two decimals with a dot separator, e.g. 99 becomes "99.00". setFlags
        // then replaces all paint flags with strike-through plus anti-alias.
        holder.tvMktprice.setText("积分：" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(mDatas.get(position).mktprice));
        //设置中划线
        holder.tvMktprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Picasso shows the default image until the product image URL has loaded.
        Picasso.with(mContext).load(mDatas.get(position).image).placeholder(R.drawable.default_image).into(holder.ivProductIcon);
        holder.tvPrice.setText("积分：" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(mDatas.get(position).price));
        holder.number.setText("数量: " + mDatas.get(position).num );
        holder.tvProductDetail.setText(mDatas.get(position).name);
        holder.tvsize.setText(mDatas.get(position).addon);
        // activityId 0 marks a regular points product, which opens only when marketEnable is
        // nonzero and otherwise shows a delisted toast. Any other activityId opens the flash-sale
        // detail with both the goods id and the activity id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
       if (mDatas.get(position).activityId==0){
           if (mDatas.get(position).marketEnable!=0) {
               Intent intent = new Intent(v.getContext(), Pointsproduct_Activity.class);
               // NEW_TASK allows starting from a non-activity context; CLEAR_TOP removes
               // activities above an existing instance of the product page.
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
               intent.putExtra("id", mDatas.get(position).goodsId + "");
               v.getContext().startActivity(intent);
           }else {
               Toast.makeText(holder.itemView.getContext(), "此商品已下架！", Toast.LENGTH_SHORT).show();
           }
       }else {
           Flash_DetailActivity.StartDetail_Activity(holder.itemView.getContext(), mDatas.get(position).goodsId + "", mDatas.get(position).activityId + "");
       }
            }
        });
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            // Reads the holder's layout position at click time rather than the position captured
            // at bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }

    }

    /**
     * Callback for row clicks that a caller can register in place of the built-in product
     * navigation.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }


}
