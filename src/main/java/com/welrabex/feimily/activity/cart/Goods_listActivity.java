/*
 * Shows a read-only list of cart items passed in through the launching intent under the "list"
 * key, with a header that totals their quantities. init binds the views, sums each item's num
 * field, fills the title and count label and then hands the same list to a
 * Calculation_goods_Adapter shown in a vertical RecyclerView. With an empty list the header texts
 * stay unset and no adapter is attached.
 */
package com.welrabex.feimily.activity.cart;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.cart.Calculation_goods_Adapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.cart.CartList;

import java.util.ArrayList;

public class Goods_listActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBaseBack;
    private TextView tvTitle;
    private TextView tvHorizontal;
    private RecyclerView productListRecycler;
    private TextView tvRight;
    private ArrayList<CartList.CartItemInfo> list;

    @Override
    protected int getLayout() {
        return R.layout.goods_listactivity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ivBaseBack = (ImageView) $(R.id.ivBaseBack);
        tvTitle = (TextView) $(R.id.tvTitle);
        tvHorizontal = (TextView) $(R.id.tv_horizontal);
        productListRecycler = (RecyclerView) $(R.id.product_listRecycler);
        tvRight = (TextView) $(R.id.tvRight);
        ivBaseBack.setOnClickListener(this);
        // The caller must put a parcelable ArrayList under "list" in the intent extras for this
        // screen to have data.
        list= getIntent().getExtras().getParcelableArrayList("list");
        if (list.size()>0){
            int number=0;
            for (int i=0;i<list.size();i++){
                CartList.CartItemInfo cartItemInfo = list.get(i);
                // Quantities are summed, not rows counted: two items with num 2 and 3 produce a
                // count label of 5.
                number+= cartItemInfo.num;
            }
            tvRight.setText("共"+number+"件");
            tvTitle.setText(getResources().getString(R.string.goods_list));
            tvHorizontal.setVisibility(View.VISIBLE);
            tvRight.setTextColor(getResources().getColor(R.color.F888888));
            initRecycler(list);
        }
    }

    private void initRecycler(ArrayList<CartList.CartItemInfo> data) {
        Calculation_goods_Adapter list_Adapter=new Calculation_goods_Adapter(this,data);
        productListRecycler.setAdapter(list_Adapter);
        // A default LinearLayoutManager stacks the items vertically, one per row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        productListRecycler.setLayoutManager(linearLayoutManager);
        productListRecycler.setAdapter(list_Adapter);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
