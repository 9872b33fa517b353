/*
 * Shows a two-column grid of brand logos, loaded 10 per page from the brand-info endpoint through
 * the single fetch path getBrand. Pull-to-refresh and the first visible display request page 1,
 * which replaces the adapter's list. The adapter's load-more callback requests page + 1, which is
 * appended. The page counter advances only after a non-empty later page arrives, so it always
 * names the last page actually loaded. Tapping a logo opens BrandActivity with the brand name and
 * id taken from the tag bound to that grid cell.
 */
package com.welrabex.feimily.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.home.BrandActivity;
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.home.HomeBrandResult;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.ImageLoaderImpl;
import com.welrabex.feimily.util.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class BrandFragment extends BaseFragment {
    PtrFrameLayout ptrFrameLayout;
    /**
     * Last page successfully loaded; a failed or empty load-more leaves it unchanged, so the next
     * load-more asks for the same page + 1 again.
     */
    int page = 1;
    private BrandAdapter adapter;
    public static BrandFragment newInstance() {
        Bundle args = new Bundle();
        BrandFragment fragment = new BrandFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayout() {
        return R.layout.fragment_brand;
    }
    @Override
    protected void onVisibleChange(boolean isVisibleToUser) {
        super.onVisibleChange(isVisibleToUser);
        // Refetches only once onViewCreated has built the adapter and the list is still null or
        // empty, which covers a failed first load and a page 1 that returned no brands.
        if (mView != null && adapter !=null){
            if (adapter.mList == null || adapter.mList.size() <= 0) {
                page = 1;
                getBrand(page);
            }
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        $(R.id.ivBaseBack).setVisibility(View.GONE);
        ptrFrameLayout = $(R.id.ptrFrameLayout);
        TextView tvTitle = $(R.id.tvTitle);
        tvTitle.setText("品牌馆");
        final RecyclerView recyclerView_brand = $(R.id.recyclerView_brand);



        // 下拉刷新头部
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        // Lets horizontal swipes pass through without starting a pull-to-refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the counter makes a later load-more ask for page 2 again after a
                // refresh.
                page = 1;
                getBrand(page);
            }
        });

        // Two columns per row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView_brand.setLayoutManager(gridLayoutManager);
        adapter = new BrandAdapter();
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the page after the last one loaded; page itself is advanced only in
                // getBrand's success path.
                getBrand(page + 1);
            }
        });
        recyclerView_brand.setAdapter(adapter);


        getBrand(page);
    }

    /**
     * pageNo is captured by the callback to tell a reload (1) from load-more (above 1); for
     * example pageNo 3 builds a URL ending pageNo=3&pageSize=10.
     */
    public void getBrand(int pageNo) {
        final String url = String.format("%s?isSelection=false&pageNo=%s&pageSize=10", "http://api.shop.example/merchandise/homepage/brand-info", pageNo);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<HomeBrandResult>() {
            @Override
            public void onSuccess(HomeBrandResult s) {
                // Any code other than "200" goes through onFail, so the refresh header or
                // load-more footer is still released.
                if ("200".equals(s.code)) {
                    if (pageNo == 1) {
                        ptrFrameLayout.refreshComplete();
                        // An empty page 1 leaves whatever list was shown before instead of
                        // clearing it.
                        if (s.data != null && s.data.size() > 0) {
                            adapter.setData(s.data);
                        }
                    } else {
                        if (s.data != null && s.data.size() != 0) {
                            adapter.addData(s.data);
                            // Example: after page 1, load-more requests 2; if it returns items,
                            // page becomes 2 and the next load-more requests 3.
                            page++;
                        } else {
                            // An empty later page is taken as the end of the data, and the toast
                            // appears each time load-more comes back empty.
                            ToastUtil.getInstance().show("已加载所有数据!");
                            adapter.notifyLoadMoreCompleted();
                        }
                    }
                } else {
                    onFail();
                }
            }

            @Override
            public void onFail() {
                if (pageNo == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyLoadMoreCompleted();
                }
            }
        });
    }
    /**
     * mList is the very list handed in by setData, and later pages are appended into it, so
     * addData relies on setData having supplied a list first.
     */
    private class BrandAdapter extends BaseLoadMoreAdapter<BrandAdapter.ViewHolder> {
        private List<HomeBrandResult.BrandInfo> mList;

        public void setData(List<HomeBrandResult.BrandInfo> list) {
            mList = list;
            notifyDataSetChanged();
        }

        public void addData(List<HomeBrandResult.BrandInfo> list) {
            // The old size is the insert start: for example 10 existing rows plus 10 new ones
            // inserts positions 10 to 19, and the load-more state is cleared afterwards.
            int count = mList.size();
            mList.addAll(list);
            notifyItemRangeInserted(count, list.size());
            notifyLoadMoreCompleted();
        }

        @Override
        protected int getItemViewTypeImpl(int i) {
            // Every cell uses the same layout, so there is a single view type.
            return 0;
        }

        @Override
        protected int getItemCountImpl() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_brand_info, parent, false));
        }

        @Override
        public void onBindViewHolderImpl(ViewHolder holder, int position) {
            holder.bindData(mList.get(position));
        }

        class ViewHolder extends VH{
            ImageView iv_image = $(R.id.iv_image);

            public ViewHolder(View itemView) {
                super(itemView);
                // The listener is attached once per holder and reads the brand from the item
                // view's tag, which bindData replaces on every bind, so a recycled cell opens the
                // brand it currently shows.
                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(itemView.getContext(), BrandActivity.class);
                        HomeBrandResult.BrandInfo brandInfo = (HomeBrandResult.BrandInfo) itemView.getTag();
                        intent.putExtra("BrandName", brandInfo.brandName);
                        intent.putExtra("brandId", brandInfo.brandId);
                        // Calls the enclosing fragment's startActivity.
                        startActivity(intent);
                    }
                });
            }
            @Override
            public void bindData(Object o) {
                HomeBrandResult.BrandInfo brandInfo = (HomeBrandResult.BrandInfo) o;
                ImageLoaderImpl.getInstance().display(brandInfo.brandLogo, iv_image);
                // Stores the brand for the click listener set up in the constructor.
                itemView.setTag(brandInfo);
            }
        }
    }
}
