/*
 * Full-screen picture viewer: init reads the address list and starting index from the intent,
 * fills the pager through the inner adapter and keeps the n/total label in step with the page
 * through a page-change listener. The list field is shared by the adapter and the label.
 */
package com.welrabex.feimily.activity.mine;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看图：extra "list" 是图片地址列表（Serializable 的 ArrayList<String>），
 * "position" 是先显示的那一张（字符串形式的下标）。左右滑动翻看，顶部显示 "n/总数"。
 */
public class ImagePagerActivity extends BaseActivity {

    private ViewPager vpImage;
    private TextView tvIndicator;
    private List<String> list;

    @Override
    protected int getLayout() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        vpImage = $(R.id.vp_image);
        tvIndicator = $(R.id.tv_indicator);
        // Unchecked cast; a missing extra becomes an empty list so the adapter and label never see
        // null.
        list = (List<String>) getIntent().getSerializableExtra("list");
        if (list == null) {
            list = new ArrayList<>();
        }
        int position = 0;
        // A missing or non-numeric value makes parseInt throw; the exception is logged and the
        // viewer starts at 0.
        try {
            position = Integer.parseInt(getIntent().getStringExtra("position"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        vpImage.setAdapter(new ImageAdapter());
        vpImage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Clamped into the list's range, e.g. position 7 with 5 images becomes min(7, 4) = 4, and
        // -2 becomes 0.
        position = Math.max(0, Math.min(position, list.size() - 1));
        vpImage.setCurrentItem(position);
        // Set directly because for page 0, which is already current, setCurrentItem reports no
        // page change and the listener would not fire.
        showIndicator(position);
    }

    private void showIndicator(int position) {
        // Shown 1-based: index 2 of 5 reads 3/5.
        tvIndicator.setText((position + 1) + "/" + list.size());
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each page is a new ImageView, added to the container and returned as the page key;
         * isViewFromObject matches it by identity and destroyItem removes that same view. Picasso
         * loads the address asynchronously, showing the default image until then.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Picasso.with(container.getContext()).load(list.get(position)).placeholder(R.drawable.default_image).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
