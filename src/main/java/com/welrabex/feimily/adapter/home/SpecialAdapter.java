/*
 * Builds the home page's themed sections, each row holding a title, a "more" link and a nested
 * three-column grid of products. The outer adapter binds one GoodsData per row. Its holder keeps
 * one SpecialDetailAdapter and hands it the section's goods list on every bind, and the inner
 * holders show each GoodsInfo's name, prices and image. Tags carry the ids that clicks need: the
 * "more" text holds the section's catId for the category screen, and each product image holds its
 * goodsId for the detail screen.
 */
package com.welrabex.feimily.adapter.home;

import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.category.Category_DetialActivity;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.home.HomeSpecialResult;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.ImageLoaderImpl;
import com.welrabex.feimily.util.JumpToUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;

public class SpecialAdapter extends RecyclerView.Adapter<SpecialAdapter.ViewHolder> {
    /**
     * Section backgrounds, chosen in turn by row position modulo 5.
     */
    private static final int[] color = {R.mipmap.classify_bg1, R.mipmap.classify_bg2,
            R.mipmap.classify_bg3, R.mipmap.classify_bg4, R.mipmap.classify_bg5};
    private List<HomeSpecialResult.GoodsData> mList;

    public void setData(List<HomeSpecialResult.GoodsData> list) {
        // Only stores the list and sends no change notification, unlike the nested adapter's
        // setData.
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_special_info, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    private static class SpecialDetailAdapter extends RecyclerView.Adapter<SpecialDetailAdapter.ViewHolder> {
        private List<HomeSpecialResult.GoodsInfo> goodslist;

        public void setData(List<HomeSpecialResult.GoodsInfo> list) {
            this.goodslist = list;
            this.notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindData(goodslist.get(position));
        }

        @Override
        public int getItemCount() {
            return goodslist == null ? 0 : goodslist.size();
        }

        class ViewHolder extends VH implements View.OnClickListener {
            ImageView iv_image = (ImageView) $(R.id.iv_image);
            TextView tv_name = (TextView) $(R.id.tv_name);
            TextView tv_price = (TextView) $(R.id.tv_price);
            TextView tv_price_pre = (TextView) $(R.id.tv_price_pre);

            public ViewHolder(View itemView) {
                super(itemView);
                // Only the image is registered with this listener, so the switch below has a
                // single case.
                iv_image.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_image:
                        JumpToUtil.jumpToNew_ProductDetailActivity(itemView.getContext(), (String) iv_image.getTag());
                        break;
                }
            }

            @Override
            public void bindData(Object data) {
                HomeSpecialResult.GoodsInfo info = (HomeSpecialResult.GoodsInfo) data;
                tv_name.setText(info.goodsName);
                /**
                 * 根据用户类型加载价格：类型为4时有批发价则显示批发价，其他类型显示推荐价格
                 */
                int type = BaseSharedPreferences.getType(itemView.getContext());
                if (type == 4) {
                    // For user type 4 the wholesale price string is parsed and formatted, and a
                    // null or empty value blanks the price. A non-numeric string makes parseDouble
                    // throw NumberFormatException.
                    if (info.wholesalePrice != null && !"".equals(info.wholesalePrice))
                        tv_price.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(info.wholesalePrice)));
                    else
                        tv_price.setText("");
                } else {
                    tv_price.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(info.price));
                }
                tv_price_pre.setText("￥" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(info.mktPrice));
                // setFlags replaces all of the paint's flags, leaving only strike-through and
                // anti-aliasing.
                tv_price_pre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                ImageLoaderImpl.getInstance().display(info.original, iv_image);
                // Read back by onClick to open this product's detail page.
                iv_image.setTag(info.goodsId);
            }
        }
    }

    class ViewHolder extends VH {
        View layout_color = $(R.id.layout_color);
        RecyclerView recyclerView = (RecyclerView) $(R.id.recyclerView);
        TextView tv_title = (TextView) $(R.id.tv_title);
        TextView tv_more = (TextView) $(R.id.tv_more);
        SpecialDetailAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            // The grid layout manager is set once per holder; the adapter is attached in bindData.
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Category_DetialActivity.start(v.getContext(), (String) v.getTag());
                }
            });
        }

        @Override
        public void bindData(Object data) {
            HomeSpecialResult.GoodsData goods = (HomeSpecialResult.GoodsData) data;
            tv_title.setText(goods.title);
            // One inner adapter per holder, reused across binds. Its setData swaps in the new
            // section's goods and refreshes the grid.
            if (adapter == null) {
                adapter = new SpecialDetailAdapter();
            }
            adapter.setData(goods.goodsList);
            recyclerView.setAdapter(adapter);
            // Cycles through the five backgrounds: row 0 gets the first and row 7 gets the third
            // (7 % 5 = 2).
            layout_color.setBackgroundResource(color[getAdapterPosition() % 5]);
            // Read by the "more" click listener set up in the constructor.
            tv_more.setTag(goods.catId);
        }
    }
}
