/*
 * Shows the cart items passed in the launching intent as a vertical list, with their total
 * quantity in the header; the back image finishes the activity.
 */
package com.welrabex.feimily.activity.mine.points;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.cart.CartList;

import java.util.ArrayList;

public class Points_GoodslistActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView productListRecycler;
    /**
     * Cart items taken from the intent; each item's num adds to the header total.
     */
    private ArrayList<CartList.CartItemInfo> list;
    private TextView  tvTitle,tvRight,tvHorizontal;
    private   ImageView ivBaseBack;


    @Override
    protected int getLayout() {
        return R.layout.goods_listactivity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ivBaseBack = (ImageView) $(R.id.ivBaseBack);
        tvTitle = (TextView) $(R.id.tvTitle);
        tvHorizontal= (TextView) $(R.id.tv_horizontal);
        productListRecycler = (RecyclerView) $(R.id.product_listRecycler);
        tvRight = (TextView) $(R.id.tvRight);
        ivBaseBack.setOnClickListener(this);
        // The intent must carry a parcelable list under "list". An empty list leaves the header
        // text and the list unset.
        list = getIntent().getExtras().getParcelableArrayList("list");
        if (list.size()>0){
            int number = 0;
            for (int i = 0;i<list.size();i++) {
                CartList.CartItemInfo cartItemInfo = list.get(i);
                // Sums quantities, not rows, so items with num 1 and 3 show 共4件.
                number += cartItemInfo.num;
            }
            tvRight.setText("共" + number + "件");
            tvTitle.setText(getResources().getString(R.string.goods_list));
            tvHorizontal.setVisibility(View.VISIBLE);
            tvRight.setTextColor(getResources().getColor(R.color.F888888));
            initRecycler(list);
        }
    }

    private void initRecycler(ArrayList<CartList.CartItemInfo> data) {
        GoodsList_Adapter list_adapter = new GoodsList_Adapter(this, data);
        productListRecycler.setAdapter(list_adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        productListRecycler.setLayoutManager(layoutManager);
        productListRecycler.setAdapter(list_adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered, so any click here finishes the activity.
        finish();
    }
}
