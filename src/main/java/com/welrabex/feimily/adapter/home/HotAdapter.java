/*
 * Feeds the home screen's horizontal hot goods row. setData swaps in a new list and redraws every
 * row. Each row shows a name, a price, a market price and an image, and clicking the image opens
 * that item's product detail. How prices show depends on the account type stored in shared
 * preferences.
 */
package com.welrabex.feimily.adapter.home;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.home.HomeSpecialResult;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.ImageLoaderImpl;
import com.welrabex.feimily.util.JumpToUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;

public class HotAdapter extends RecyclerView.Adapter<HotAdapter.ViewHolder> {

    private List<HomeSpecialResult.GoodsInfo> goodsList;

    /**
     * Replaces the list reference and redraws every row. A null list shows no rows.
     */
    public void setData(List<HomeSpecialResult.GoodsInfo> goodsList) {
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_hot_info, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(goodsList.get(position));
    }

    @Override
    public int getItemCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    class ViewHolder extends VH {
        ImageView iv_image;
        TextView tv_name;
        TextView tv_price;
        TextView tv_price_pre;

        public ViewHolder(View view) {
            super(view);
            iv_image = (ImageView) $(R.id.iv_image);
            tv_name = (TextView) $(R.id.tv_name);
            tv_price = (TextView) $(R.id.tv_price);
            tv_price_pre = (TextView) $(R.id.tv_price_pre);

            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the goodsId set in bindData.
                    JumpToUtil.jumpToNew_ProductDetailActivity(v.getContext(), (String) itemView.getTag());
                }
            });
        }

        @Override
        public void bindData(Object o) {
            HomeSpecialResult.GoodsInfo prodcutInfo = (HomeSpecialResult.GoodsInfo) o;
            tv_name.setText(prodcutInfo.goodsName);
            // For account type 4, the wholesale string is parsed and shown with two decimals, and
            // an empty string blanks the price. In that case tv_price_pre is not set, so it keeps
            // its earlier text. Other types show the price and the market price with US symbols.
            if(BaseSharedPreferences.getType(itemView.getContext()) == 4){
                if(!TextUtils.isEmpty(prodcutInfo.wholesalePrice)){
                    tv_price.setText(new DecimalFormat("#0" +
                            ".00").format(Double.parseDouble(prodcutInfo.wholesalePrice)));
                }else{
                    tv_price.setText("");
                }
            }else{
                tv_price.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(prodcutInfo.price));
                tv_price_pre.setText("￥" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(prodcutInfo.mktPrice));
            }
            tv_price_pre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // The market price text size comes from a dimension resource applied in pixels.
            tv_price_pre.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getContext().getResources().getDimension(R.dimen.px10dp));
            ImageLoaderImpl.getInstance().display(prodcutInfo.original, iv_image);
            itemView.setTag(prodcutInfo.goodsId);
        }
    }
}
