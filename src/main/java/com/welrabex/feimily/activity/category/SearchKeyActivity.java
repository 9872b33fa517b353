/*
 * Lets the user pick a search keyword by typing it, by tapping a hot keyword fetched from the
 * server, or by tapping a past keyword kept in shared preferences, then hands it to SearchActivity
 * and closes. init starts the hot-keyword request, wires the keyboard action and builds the
 * history list. Each path ends in jumpToSearchResultActivity, which reads the text box, so a
 * tapped keyword is written into the box first.
 */
package com.welrabex.feimily.activity.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.category.Recycler_HistorySearch_Adapter;
import com.welrabex.feimily.adapter.category.Recycler_hotSearch_Adapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.category.HotSearchKey;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.KeyBoardUtil;

import java.util.List;

public class SearchKeyActivity extends BaseActivity  implements View.OnClickListener{
    EditText etSearchKey;
    LinearLayout layout_search;
    TextView tv_Cancel;
    LinearLayout ll_clearKey ;
    RecyclerView rv_HotSearch_H,rv_HistorySearch_V;
    private Recycler_HistorySearch_Adapter historySearch_adapter;
    /**
     * Saved history, read once in init; the history adapter is built from it only when it is not
     * empty.
     */
    private List liststr;

    @Override
    protected int getLayout() {
        return R.layout.activity_search_key;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        etSearchKey=$(R.id.etSearchKey);
        layout_search=$(R.id.layout_search);
        tv_Cancel=$(R.id.tv_Cancel);
        rv_HotSearch_H=$(R.id.rv_HotSearch_H);
        rv_HistorySearch_V=$(R.id.rv_HistorySearch_V);
        ll_clearKey=$(R.id.ll_ClearKey);
        ll_clearKey.setOnClickListener(this);
        tv_Cancel.setOnClickListener(this);
        getHotSearchKey();
            etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Key events other than key-down are consumed without searching, so a hardware
                    // Enter press searches once rather than on both down and up. IME actions with
                    // a null event search directly.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    jumpToSearchResultActivity();
                    // The text box still holds the typed keyword at this point, so that is what is
                    // stored in history.
                    BaseSharedPreferences.saveListstr(SearchKeyActivity.this,etSearchKey.getText().toString());
                    return true;
                }
            });
        liststr = BaseSharedPreferences.getListstr(this);
        initHistoryRecycler();
    }
    /**
     * Fills the horizontal hot-keyword row. A tap copies that keyword into the box, searches and
     * closes the keyboard.
     */
    private void initRecyclerview(final List<HotSearchKey.DataBean> hotKeyData) {
        LinearLayoutManager H_linearLayoutManager = new LinearLayoutManager(this);
        H_linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_HotSearch_H.setLayoutManager(H_linearLayoutManager);
        Recycler_hotSearch_Adapter hotSearch_adapter = new Recycler_hotSearch_Adapter(this, hotKeyData);
        rv_HotSearch_H.setAdapter(hotSearch_adapter);
        hotSearch_adapter.setOnItemClickLitener(new Recycler_hotSearch_Adapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                etSearchKey.setText("" + hotKeyData.get(position).hot_searchword);
                jumpToSearchResultActivity();
                finish();
                KeyBoardUtil.closeKeyboard(SearchKeyActivity.this,etSearchKey);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Cancel:
                finish();
                KeyBoardUtil.closeKeyboard(this,etSearchKey);
                break;
            case R.id.ll_ClearKey:
                //清空历史搜索数据
                if (historySearch_adapter != null) {
                    historySearch_adapter.setmDatas(null);
                    BaseSharedPreferences.clearListstr(this);
                }
                break;
        }
    }
    private void initHistoryRecycler() {
        // reverseLayout stacks items from the bottom, so the last entry of the list shows at the
        // top.
        LinearLayoutManager H_linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,true);
        rv_HistorySearch_V.setLayoutManager(H_linearLayoutManager);
        if (liststr.size() > 0) {
            historySearch_adapter = new Recycler_HistorySearch_Adapter(this, liststr);
            rv_HistorySearch_V.setAdapter(historySearch_adapter);
            historySearch_adapter.setOnItemClickLitener(new Recycler_HistorySearch_Adapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // mDatas is null after a clear, and this check stops a tap from reading it.
                    if (historySearch_adapter.mDatas != null) {
                        etSearchKey.setText("" + historySearch_adapter.mDatas.get(position));
                        jumpToSearchResultActivity();
                    }

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        }
    }
    /**
     * Requests hot keywords with no parameters. The row is built only when the response code is
     * "200"; a failure leaves it empty.
     */
    private void getHotSearchKey() {
        ArrayMap<String, String> map = new ArrayMap<>();
        HttpManager.getInstance().post("https://api.shop.example/merchandise/goods/cat/list/hotKeyWordSearch", map, new HttpManager.ResponseCallback<HotSearchKey>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(HotSearchKey hotKeyWordSearch) {
                if (hotKeyWordSearch.code.equals("200")) {
                    initRecyclerview(hotKeyWordSearch.data);
                }
            }
        });
    }

    /**
     * The "" + turns the box's text into a String for the extra. The keyboard is closed before the
     * new screen starts, and finishing here means Back skips this screen.
     */
    private void jumpToSearchResultActivity() {
        Intent intent =new Intent(this,SearchActivity.class);
        intent.putExtra(SearchActivity.SEARCH_KEY,""+etSearchKey.getText());
        KeyBoardUtil.closeKeyboard(this,etSearchKey);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyBoardUtil.hideSoftKeyboard(this);
    }
}
