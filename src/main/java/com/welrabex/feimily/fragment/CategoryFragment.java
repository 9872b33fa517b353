package com.welrabex.feimily.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.category.SearchKeyActivity;
import com.welrabex.feimily.activity.mine.Messge_Control_Activity;
import com.welrabex.feimily.adapter.category.CategoryAdapter;
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.bean.category.ClassifyList;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import java.util.List;

public class CategoryFragment extends BaseFragment implements View.OnClickListener {

    private FrameLayout contentLayout;
    private ProgressBar progressbar;
    private RecyclerView left_recyclerView, recyclerView;
    private Left_Recycler_Adapter leftAdapter;
    private CategoryAdapter categoryAdapter;
    private ImageView iv_im;
    private TextView tvTip;
    private TextView tv_num;
    private RelativeLayout fragment_more;
    private LinearLayout layout_search;
    private View rootView;
    private Intent intent;

    @Override
    protected int getLayout() {
        return R.layout.fragment_category;
    }

    public static CategoryFragment newInstance() {
        Bundle args = new Bundle();
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        if (mView == null) return;
        // Refetch when no list has been loaded yet (for example after a failed request) or the
        // loaded list holds no entries.
        if (leftAdapter.mList == null || leftAdapter.mList.size() <= 0) {
            getData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        left_recyclerView = $(R.id.left_recyclerView);
        progressbar = $(R.id.progressbar);
        contentLayout = $(R.id.contentLayout);
        layout_search = $(R.id.layout_search);
        rootView = $(R.id.rootView);
        recyclerView = $(R.id.recyclerView);
        iv_im = $(R.id.iv_im);
        tvTip = $(R.id.tvTip);
        tv_num = $(R.id.tv_num);
        iv_im.setOnClickListener(this);
        layout_search.setOnClickListener(this);
        iv_im.setImageResource(R.mipmap.iv_category_messge);
        leftAdapter = new Left_Recycler_Adapter();
        left_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        left_recyclerView.setAdapter(leftAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        categoryAdapter = new CategoryAdapter();
        recyclerView.setAdapter(categoryAdapter);
        // Issued after both adapters are attached, because onSuccess writes into leftAdapter.
        getData();
        // The badge is hidden when the stored message count is "0" or empty; otherwise it shows
        // the stored text. onEventComing repeats this check.
        if (BaseSharedPreferences.getMsgNum(getActivity()).equals("0") || BaseSharedPreferences.getMsgNum(getActivity()).equals("")) {
            tv_num.setVisibility(View.GONE);
        } else {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(BaseSharedPreferences.getMsgNum(getActivity()));
        }
    }

    public void getData() {
        HttpManager.getInstance().get("http://api.shop.example/merchandise/goods/cat/list/all-cat", new HttpManager.ResponseCallback<ClassifyList>() {
            @Override
            public void onFail() {
                ToastUtil.getInstance().show("网络错误，请稍后重试");
            }

            @Override
            public void onSuccess(ClassifyList classifyList) {
                // Null or empty data keeps whatever list is already shown. A failure (onFail)
                // says so and leaves the view unchanged; showing the tab again asks again.
                if (classifyList.data != null && classifyList.data.size() > 0) {
                    leftAdapter.setData(classifyList.data);
                }
            }

        });
    }

    /**
     * Left column of top-level categories. The entry at index is the selected one, and tapping an
     * entry fills categoryAdapter with that entry's children.
     */
    class Left_Recycler_Adapter extends RecyclerView.Adapter<Left_Recycler_Adapter.ViewHolder> {
        private List<ClassifyList.ClassifyInfo> mList;
        /**
         * Position of the selected entry. Starting at 0 means the first category is selected, and
         * its children are shown, as soon as data is bound.
         */
        int index = 0;

        public void setData(List<ClassifyList.ClassifyInfo> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_left_recycler_item, viewGroup, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.tv_left = view.findViewById(R.id.cb_recycler_left_item);
            holder.tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a view other than pre, or a position other than index, changes the
                    // selection. Tapping the highlighted entry again does not reload the right list.
                    if (pre != v || index != holder.getAdapterPosition()) {
                        index = holder.getAdapterPosition();
                        categoryAdapter.setData(mList.get(holder.getAdapterPosition()).children);
                        holder.tv_left.setBackgroundColor(getContext().getResources().getColor(R.color.CF6F6F6));
                        holder.tv_left.setTextColor(getContext().getResources().getColor(R.color.FC3E32));
                        if (pre != null && pre != v) {
                            pre.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                            pre.setTextColor(getContext().getResources().getColor(R.color.C333333));
                        }
                        pre = ((TextView) v);
                    }
                }
            });
            return holder;
        }

        /**
         * The TextView currently highlighted, or null before any selection.
         */
        TextView pre;

        @Override
        public void onBindViewHolder(@NonNull Left_Recycler_Adapter.ViewHolder viewHolder, int i) {
            // Binding the selected row clicks it so its children load. When the recycled view is
            // already pre, that click does nothing, so the highlight colours below are still set
            // explicitly.
            if (i == index) {
                // select the current category so the right list shows its children
                viewHolder.tv_left.performClick();
                viewHolder.tv_left.setBackgroundColor(getContext().getResources().getColor(R.color.CF6F6F6));
                viewHolder.tv_left.setTextColor(getContext().getResources().getColor(R.color.FC3E32));
            } else {
                viewHolder.tv_left.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                viewHolder.tv_left.setTextColor(getContext().getResources().getColor(R.color.C333333));
            }
            viewHolder.tv_left.setText(mList.get(i).name);
        }

        @Override
        public int getItemCount() {
            // Zero rows until setData is called, so the adapter can be attached before any data
            // arrives.
            return mList == null ? 0 : mList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tv_left;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_search:
                intent = new Intent(getContext(), SearchKeyActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_im:
                intent = new Intent(getContext(), Messge_Control_Activity.class);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // On UPDATE_MSGNUMBER the count is read from preferences again, so the badge matches the
        // stored value.
        if (eventCenter.getEventCode() == EventBusConst.UPDATE_MSGNUMBER) {
            if (BaseSharedPreferences.getMsgNum(getActivity()).equals("0") || BaseSharedPreferences.getMsgNum(getActivity()).equals("")) {
                tv_num.setVisibility(View.GONE);
            } else {
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setText(BaseSharedPreferences.getMsgNum(getActivity()));
            }
        }
    }
}
