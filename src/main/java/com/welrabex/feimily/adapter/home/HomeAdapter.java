/*
 * Drives the home screen list: eleven fixed section rows come first, then one row per goods item.
 * Section data sits in mData slots 0 to 10 by position, and the goods list sits in slot 11. The
 * host fills these slots through setData, setProduct and addProduct, and every bind reads the slot
 * for its position. Several section holders host a child RecyclerView with its own adapter. The
 * flash sale countdown is saved into its data when the row leaves the window and resumed when it
 * returns, and the sale's actId is kept in a shared field that banner clicks read.
 */
package com.welrabex.feimily.adapter.home;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.home.HomeSale;
import com.welrabex.feimily.activity.home.TopicActivity;
import com.welrabex.feimily.activity.home.flash_sale.FlashSale_ActivityTest;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.base.VH;
import com.welrabex.feimily.bean.home.HomeBannerResult;
import com.welrabex.feimily.bean.home.HomeImageAdResult;
import com.welrabex.feimily.bean.home.HomeProductResult;
import com.welrabex.feimily.bean.home.HomeSpecialResult;
import com.welrabex.feimily.fragment.HomeFragment;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.DateTools;
import com.welrabex.feimily.util.ImageLoaderImpl;
import com.welrabex.feimily.util.JumpToUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;

public class HomeAdapter extends BaseLoadMoreAdapter<VH> {
    /**
     * Set by attachToFragment. It is used to request the first goods page and to run the cart
     * animation, so it must be attached before either can happen.
     */
    private HomeFragment mAttachedFragment;
    // Tag用于支持滚动时暂停加载图片
    private final Object TAG = new Object();
    /**
     * Slots 0 to 10 hold each section's data by position, and slot 11 holds the goods list. A slot
     * left null keeps its section unbound.
     */
    public final Object[] mData = new Object[12];
    private List<HomeProductResult.ProductInfo> mProductList;
    private EventListener mListener;
    /**
     * The flash sale id from the latest flash sale bind or refresh. The banner's flash sale entry
     * opens the sale with it.
     */
    private String actid;

    /**
     * The type strip row reports false here when it enters the window and true when it leaves.
     */
    public interface EventListener {
        void onShowChange(boolean show);
    }

    public HomeAdapter() {
    }

    public void attachToFragment(HomeFragment fragment) {
        mAttachedFragment = fragment;
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    /**
     * The position is both the mData slot and the adapter position. Passing s as the payload
     * routes the bind through the payload overload of onBindViewHolder.
     */
    public void setData(int position, Object s) {
        mData[position] = s;
        notifyItemChanged(position, s);
    }

    public void setProduct(List<HomeProductResult.ProductInfo> productInfoList) {
        // The old size is needed to announce the removal. For example, 5 old goods and 8 new ones
        // remove positions 11 to 15 and then insert positions 11 to 18.
        int old = mProductList == null ? 0 : mProductList.size();
        mProductList = productInfoList;
        // Slot 11 points at the same list object that addProduct later appends to, so payload
        // binds see appended goods as well.
        mData[11] = mProductList;
        notifyItemRangeRemoved(11, old);
        notifyItemRangeInserted(11, mProductList.size());
        // The footer may have been bound below the sections before any goods: bind it again.
        notifyItemChanged(getItemCount() - 1);
    }

    public void addProduct(List<HomeProductResult.ProductInfo> productInfoList) {
        // This reads mProductList directly, so setProduct must have run first. Appended rows start
        // after the 11 sections: 8 existing goods plus 4 new ones insert positions 19 to 22.
        int old = mProductList.size();
        mProductList.addAll(productInfoList);
        notifyItemRangeInserted(old + 11, productInfoList.size());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 滚动的时候不希望去加载图片，故用Picasso加入滚动监听。
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Tagged Picasso requests resume only once scrolling stops. Dragging or settling
                // pauses them.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Picasso.with(recyclerView.getContext()).resumeTag(TAG);
                } else {
                    Picasso.with(recyclerView.getContext()).pauseTag(TAG);
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof TypeViewHolder && mListener != null) {
            mListener.onShowChange(false);
        } else if (holder instanceof FlashSaleViewHolder) {
            // 恢复到可视窗口时候，倒计时恢复到上次退出的时间
            Log.e("onAttached", "倒计时 position: " + holder.getAdapterPosition());
            FlashSaleViewHolder flashSaleViewHolder = (FlashSaleViewHolder) holder;
            // The holder's adapter position is also its mData slot, so this reads the HomeSale
            // whose remaining time was saved at detach.
            Object o = mData[flashSaleViewHolder.getAdapterPosition()];
            if (o != null) {
                flashSaleViewHolder.refreshTime(o);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof TypeViewHolder && mListener != null) {
            mListener.onShowChange(true);
        } else if (holder instanceof FlashSaleViewHolder) {
            // 退出可视窗口时候，记录剩余时间和退出时间，重新打开的时候倒计时要从上次退出时间继续。
            Log.e("onAttached", "倒计时 position: " + holder.getAdapterPosition());
            FlashSaleViewHolder flashSaleViewHolder = (FlashSaleViewHolder) holder;
            // The remaining time and the wall-clock time are stored in the sale data itself, so
            // refreshTime can subtract the time spent off screen. For example, 60000 ms left at
            // detach and 15000 ms away resumes the countdown at 45000 ms.
            HomeSale sale = (HomeSale) mData[flashSaleViewHolder.getAdapterPosition()];
            if (sale != null && sale.data != null) {
                flashSaleViewHolder.flash_time.stop();
                sale.data.left = flashSaleViewHolder.flash_time.getRemainTime();
                sale.data.lastTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        // Every position is its own view type, so a holder is only reused at the same position.
        // Positions from 11 on fall to the default case and become goods rows.
        return position;
    }

    @Override
    protected int getItemCountImpl() {
        // The eleven section rows are always counted, even before their data arrives. Goods rows
        // are added on top of that.
        return 11 + (mProductList == null ?
                0 : mProductList.size());
    }

    /**
     * 响应带payload的notifyItemChanged时会到这个方法，没有payload时交给super的onBindViewHolder方法。
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // The last payload replaces the slot and is what gets bound. Any earlier payloads are
            // ignored.
            mData[position] = payloads.get(payloads.size() - 1);
            // Positions below 11 bind section data only when it is non-null. Other positions bind
            // the goods item at index position minus 11 from the list in slot 11.
            if (position < 11) {
                if (mData[position] != null) {
                    ((VH) holder).bindData(mData[position]);
                }
            } else {
                ((VH) holder).bindData(((List) mData[11]).get(position - 11));
            }
        }
    }

    @Override
    protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        // Types 3, 7 and 9 share the image ad layout. Any other unlisted type, which means every
        // goods position, gets a product holder.
        switch (viewType) {
            case 0:
                return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_banner, parent, false));
            case 1:
                return new TypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_type, parent, false));
            case 2:
                return new FlashSaleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_flashscale, parent, false));
            case 3:
            case 7:
            case 9:
                return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_ad_image, parent, false));
            case 4:
                return new RecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend, parent, false));
            case 5:
                return new HotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_hot, parent, false));
            case 6:
                return new BrandViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_brand, parent, false));
            case 8:
                return new SpecialViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_special, parent, false));
            case 10:
                return new AllBuyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_allbuy, parent, false));
            default:
                return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_product, parent, false));
        }
    }

    @Override
    protected void onBindViewHolderImpl(VH holder, int position) {
        if (position < 11) {
            // A section whose data has not arrived is skipped, so its view keeps whatever it
            // showed before.
            if (mData[position] != null) {
                holder.bindData(mData[position]);
            }
        } else {
            // If no goods list has been set yet, the first page is requested from the attached
            // fragment through getGood(1) instead of binding.
            if (mData[11] == null) {
                mAttachedFragment.getGood(1);
            } else {
                holder.bindData(((List) mData[11]).get(position - 11));
            }
        }
    }

    @Override
    protected boolean isFullSpan(int position) {
        // Section rows span the full width. Goods rows take a single span.
        return position < 11;
    }

    private class AllBuyViewHolder extends VH {
        AllBuyViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(Object o) {

        }
    }

    private class SpecialViewHolder extends VH {
        RecyclerView recyclerView;
        SpecialAdapter adapter;

        SpecialViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) $(R.id.special_recyclerView);
            LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
            // Auto-measure lets the nested vertical list size itself to its content inside the
            // outer list.
            manager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(manager);
        }

        @Override
        public void bindData(Object o) {
            List<HomeSpecialResult.GoodsData> dataList = (List<HomeSpecialResult.GoodsData>) o;
            // The child adapter is created on the first bind. Later binds reuse it and refresh all
            // of its rows.
            if (adapter == null) {
                adapter = new SpecialAdapter();
                adapter.setData(dataList);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setData(dataList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class BrandViewHolder extends VH {
        RecyclerView recyclerView;
        BrandAdapter adapter;

        BrandViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) $(R.id.brand_recyclerView);
            // Brands show in a three-column grid. Each bind replaces the child adapter's items.
            GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new BrandAdapter();
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void bindData(Object o) {
            List list = (List) o;
            adapter.setData(list);
        }
    }

    private class HotViewHolder extends VH {
        RecyclerView recyclerView;
        HotAdapter adapter;

        HotViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) $(R.id.hot_recyclerView);
            // Hot goods scroll horizontally in a single row.
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new HotAdapter();
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void bindData(Object o) {
            HomeSpecialResult.GoodsData goodsData = (HomeSpecialResult.GoodsData) o;
            adapter.setData(goodsData.goodsList);
        }
    }

    private class RecommendViewHolder extends VH {
        RecyclerView recyclerView;
        RecommendAdapter adapter;

        RecommendViewHolder(View view) {
            super(view);
            // The inflated root is itself the RecyclerView, laid out as a three-column grid.
            recyclerView = (RecyclerView) view;
            GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new RecommendAdapter();
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void bindData(Object o) {
            HomeSpecialResult.GoodsData goodsData = (HomeSpecialResult.GoodsData) o;
            adapter.setData(goodsData.goodsList);
        }
    }

    private class ImageViewHolder extends VH {
        ImageView iv_image;

        ImageViewHolder(View view) {
            super(view);
            iv_image = (ImageView) $(R.id.iv_image);
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad's target url travels on the item view's tag, which bindData sets. A
                    // null or empty url makes the click do nothing.
                    String url = (String) itemView.getTag();
                    if (!isEmpty(url)) {
                        TopicActivity.start(itemView.getContext(), url);
                    }

                }
            });
        }

        @Override
        public void bindData(Object o) {
            HomeImageAdResult.ImageAdInfo adInfo = (HomeImageAdResult.ImageAdInfo) o;
            // An ad without an image url shows the default drawable. The tag is set either way, so
            // a click always uses the current ad's url.
            if (isEmpty(adInfo.atturl)) {
                ImageLoaderImpl.getInstance().display(R.drawable.default_image, iv_image);
            } else {
                ImageLoaderImpl.getInstance().display(adInfo.atturl, iv_image);
            }
            itemView.setTag(adInfo.url);
        }

        private boolean isEmpty(CharSequence str) {
            return null == str || str.length() == 0 || "".equals(str);
        }

    }

    private class FlashSaleViewHolder extends VH {

        TextView flash_title;
        TextView tv_name;
        TextView tv_mktprice;
        TextView tv_price;
        ImageView iv_im;
        CountdownView flash_time;
        View layout_flash_sale;

        FlashSaleViewHolder(View view) {
            super(view);
            flash_title = (TextView) $(R.id.flash_title);
            tv_name = (TextView) $(R.id.tv_name);
            tv_mktprice = (TextView) $(R.id.tv_mktprice);
            tv_price = (TextView) $(R.id.tv_price);
            iv_im = (ImageView) $(R.id.iv_im);
            flash_time = (CountdownView) $(R.id.flash_time);
            layout_flash_sale = $(R.id.layout_flash_sale);

            layout_flash_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the actId set in bindData.
                    FlashSale_ActivityTest.start(itemView.getContext(), (String) itemView.getTag());
                }
            });
        }

        /**
         * Resumes the countdown from the time saved at detach: remain equals left minus the time
         * elapsed since lastTime. For example, 60000 ms left and 70000 ms elapsed gives -10000, so
         * the counter stops and shows all zeros. Nothing runs while lastTime is 0.
         */
        void refreshTime(Object o) {
            HomeSale homeSale = (HomeSale) o;
            if (homeSale.data != null) {
                actid = homeSale.data.actId;
            }
            if (homeSale != null && homeSale.data != null && homeSale.data.lastTime != 0) {
                long currentTime = System.currentTimeMillis();
                long diffTime = currentTime - homeSale.data.lastTime;
                long left = homeSale.data.left;
                long remain = left - diffTime;
                if (remain > 0) {
                    flash_time.start(remain);
                } else {
                    flash_time.stop();
                    flash_time.allShowZero();
                }
            }
        }

        @Override
        public void bindData(Object o) {
            HomeSale homeSale = (HomeSale) o;
            // Without sale data the whole sale block is hidden and nothing else is bound.
            if (homeSale.data == null) {
                layout_flash_sale.setVisibility(View.GONE);
                return;
            } else {
                layout_flash_sale.setVisibility(View.VISIBLE);
                itemView.setTag(homeSale.data.actId);
                actid = homeSale.data.actId;
            }
            tv_name.setText(homeSale.data.goodsName);
            // Prices use two decimals and US symbols, so 12.5 becomes "￥12.50". The market price
            // is struck through.
            tv_mktprice.setText("￥" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(homeSale.data.originalPrice));
            tv_mktprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tv_price.setText("￥" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(homeSale.data.price));
            ImageLoaderImpl.getInstance().display(homeSale.data.imgUrl, iv_im);
            long startTime = homeSale.data.startTime;
            long systemTime = homeSale.data.systemTime;
            long endTime = homeSale.data.endTime;

            // left uses the same units as the three times and is multiplied by 1000 before start.
            // For example, start 1000 and system 900 give 100, which means a 100000 ms countdown
            // to the start. Between start and end it counts down to the end instead. After both
            // have passed, left stays 0 and the title is left unchanged.
            long left = 0l;
            // 活动未开始
            if (startTime - systemTime > 0) {
                flash_title.setText("距离活动开始");
                left = startTime - systemTime;
            } else if (endTime - systemTime > 0) {
                left = endTime - systemTime;
                flash_title.setText("距离活动结束");
            }

            // lastTime stays 0 until the row has been detached once. After that, the countdown
            // resumes from the saved remaining time instead of the server times.
            if (homeSale.data.lastTime == 0) {
                if (left > 0) {
                    flash_time.start(1000L * left);
                } else {
                    flash_time.stop();
                    flash_time.allShowZero();
                }
            } else {
                refreshTime(homeSale);
            }


        }
    }

    private class TypeViewHolder extends VH {
        RecyclerView recyclerView;
        TypeAdapter adapter;

        TypeViewHolder(View view) {
            super(view);
            // The inflated root is itself the horizontal RecyclerView of types.
            recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new TypeAdapter();
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void bindData(Object o) {
            List types = (List) o;
            adapter.setData(types);
        }
    }

    private class BannerViewHolder extends VH {
        Banner banner;

        BannerViewHolder(View view) {
            super(view);
            banner = (Banner) $(R.id.banner);
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    // The banner images are the BannerInfo objects themselves, so the loader casts
                    // the path and loads its atturl.
                    ImageLoaderImpl.getInstance().display(((HomeBannerResult.BannerInfo) path).atturl, imageView);
                }
            });
            banner.setDelayTime(3 * 1000);
            banner.setBannerAnimation(Transformer.Stack);
            banner.isAutoPlay(true);
            banner.setIndicatorGravity(BannerConfig.CENTER);
            banner.start();
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The tag holds the list set by bindData, indexed by the clicked banner
                    // position.
                    List<HomeBannerResult.BannerInfo> datas = (List<HomeBannerResult.BannerInfo>) itemView.getTag();
                    //aid为26时为限时抢购，跳转到抢购页面
                    if ("26".equals(datas.get(position).aid)) {
                        // Uses the actid recorded by the flash sale row's last bind.
                        FlashSale_ActivityTest.start(itemView.getContext(), HomeAdapter.this.actid);
                    } else {
                        TopicActivity.start(itemView.getContext(), datas.get(position).url);
                    }
                }
            });
        }

        @Override
        public void bindData(Object o) {
            // Null data leaves the banner as it is. Calling start again after setImages shows the
            // new list.
            if (o != null) {
                List<HomeBannerResult.BannerInfo> infoList = (List<HomeBannerResult.BannerInfo>) o;
                banner.setImages(infoList);
                banner.start();
                itemView.setTag(infoList);
            }

        }

    }

    private class ProductViewHolder extends VH implements View.OnClickListener {
        ImageView iv_image;
        ImageView iv_cart;
        TextView tv_name;
        TextView tv_price;
        TextView tv_number;
        TextView tv_price_pre;

        ProductViewHolder(View view) {
            super(view);
            iv_image = (ImageView) $(R.id.iv_image);
            iv_cart = (ImageView) $(R.id.iv_cart);
            tv_name = (TextView) $(R.id.tv_name);
            tv_price = (TextView) $(R.id.tv_price);
            tv_number = (TextView) $(R.id.tv_number);
            tv_price_pre = (TextView) $(R.id.tv_price_pre);

            //隐藏首页商品的购物车按钮
            iv_cart.setVisibility(View.GONE);
            iv_image.setOnClickListener(this);
            // The cart button is hidden but still wired, and its handling stays in onClick.
            iv_cart.setOnClickListener(this);
        }

        @Override
        public void bindData(Object o) {
            HomeProductResult.ProductInfo prodcutInfo = (HomeProductResult.ProductInfo) o;
            tv_name.setText(prodcutInfo.goodsname);
            // For account type 4 the wholesale price string is parsed and shown. A non-numeric
            // value throws NumberFormatException. An empty value clears tv_price.
            if(BaseSharedPreferences.getType(itemView.getContext()) == 4){
                if(!TextUtils.isEmpty(prodcutInfo.wholesalePrice)){
                    tv_price.setText(new DecimalFormat("#0" +
                            ".00").format(Double.parseDouble(prodcutInfo.wholesalePrice)));
                } else {
                    tv_price.setText("");
                }
            }else{
                // Other account types format the price with US symbols and two decimals. The
                // wholesale branch uses the default locale's symbols.
                tv_price.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(prodcutInfo.price));
            }
            tv_number.setText("销量：" + prodcutInfo.buyNum);
            tv_price_pre.setText("￥" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(prodcutInfo.mktprice));
            tv_price_pre.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Glide skips the disk cache here and shows the default drawable while loading.
            Glide.with(itemView.getContext()).load(prodcutInfo.original).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_image);
            // The tag gives onClick the product this row was last bound to.
            itemView.setTag(prodcutInfo);
        }

        @Override
        public void onClick(View v) {
            HomeProductResult.ProductInfo product = (HomeProductResult.ProductInfo) itemView.getTag();
            switch (v.getId()) {
                case R.id.iv_image:
                    JumpToUtil.jumpToNew_ProductDetailActivity(v.getContext(), product.goods_id);
                    break;
                case R.id.iv_cart:
                    // A fast repeated click is dropped. With a non-empty getMId value, the cart
                    // view is tagged with goods_id and the fragment animates it; otherwise the
                    // login screen opens.
                    if (DateTools.isFastDoubleClick()) {
                        break;
                    } else if (!TextUtils.isEmpty(BaseSharedPreferences.getMId(itemView.getContext()))) {
                        v.setTag(product.goods_id);
                        mAttachedFragment.showCartAnim(v);
                    } else {
                        JumpToUtil.jumpToLoginActivity(itemView.getContext());
                        break;
                    }
            }

        }
    }
}
