/*
 * Pager adapter for the order tabs that serves fragments and titles by index from two
 * caller-supplied lists; both lists must share the same order, and titles must have at least as
 * many entries as fragments.
 */
package com.welrabex.feimily.adapter.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welrabex.feimily.base.BaseFragment;

import java.util.List;

/**
 * 我的订单---标签页适配器: pages come straight from the given list, titles feed the TabLayout.
 */
public class MyOrderViewPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> mList;
    private List<String> mTitles;

    public MyOrderViewPagerAdapter(FragmentManager fm, List<BaseFragment> list, List<String> titles) {
        super(fm);
        mList = list;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's own instance; FragmentPagerAdapter asks for it only when no
        // fragment is yet attached for that position.
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
