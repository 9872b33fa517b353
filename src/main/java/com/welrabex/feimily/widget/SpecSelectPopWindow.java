/*
 * A bottom popup for choosing a product's spec values and adding the matching product to the cart.
 * addToCart builds the window, keeps the anchor view and fetches the spec list. Only a successful,
 * non-empty reply shows the window and fills it through setSpec. Each spec becomes a row of value
 * chips; choosing a chip records it in mSelected and searches the product list for one matching
 * every chosen value. The confirm button reports that product to the listener and posts it to the
 * cart. Showing dims the host window to 0.6 and dismissing restores it.
 */
package com.welrabex.feimily.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.cart.CartSucess;
import com.welrabex.feimily.bean.home.HomeProductResult;
import com.welrabex.feimily.bean.home.SpecListResult;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.ToastUtil;

import java.util.List;

public class SpecSelectPopWindow extends PopupWindow implements View.OnClickListener{

	private final Context context;
	private View mContentView;

	/**
	 * Anchor for showAtLocation; addToCart sets it before the request, so the reply can show the
	 * window.
	 */
	private View mParent;
	private OnSelectListenr mOnSelectListenr;

	public SpecSelectPopWindow(Context context) {
		super(context);

		this.context = context;
		init();
	}

	private RecyclerView recyclerView;
	private SquareImageView iv_image;
	private TextView tv_store;
	private TextView tv_num;
	private TextView tv_price;
	private TextView tv_product_sn;
	private SpecListResult.SpecListData specListData;
	private SpecListResult.SpecValueInfo mSpecValueInfo;
	/** The value chosen in each row: spec_id to spec_value_id. */
	private final SparseIntArray mSelected = new SparseIntArray();
	public static SpecSelectPopWindow addToCart(View parent,HomeProductResult.ProductInfo productInfo, @Nullable OnSelectListenr listenr) {

		SpecSelectPopWindow popWindow = new SpecSelectPopWindow(parent.getContext());
		popWindow.mParent = parent;

		if(listenr != null) {
			popWindow.setOnSelectListenr(listenr);
		}
		// The window stays hidden until the request answers; a failed request or an empty spec
		// list leaves it unshown.
		popWindow.getSpec(productInfo);

		return popWindow;
	}

	public void getSpec(HomeProductResult.ProductInfo productInfo) {

		HttpManager.getInstance().get("http://api.shop.example/merchandise/goods/spec?goodsId=" + productInfo.goods_id,
				new HttpManager.ResponseCallback<SpecListResult>() {
					@Override
					public void onFail() {

					}

					@Override
					public void onSuccess(SpecListResult result) {
						// A code other than "200" surfaces the server's message and leaves the
						// window hidden.
						if("200".equals(result.code)) {

							if(result.data != null && result.data.specList != null && result.data.specList.size() != 0) {
								showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
								setSpec(result.data);
							}

						}else {
							ToastUtil.getInstance().show(result.message);
						}
					}
				});

	}

	public void setSpec(SpecListResult.SpecListData data) {

		specListData = data;
		// The header starts from the reply's own sn, and the loop below adds that product's stock
		// and price, with the last matching entry winning. Rows bound later auto-select their
		// first values, which may overwrite all three labels.
		tv_product_sn.setText("编号: " + data.sn);
		Picasso.with(context).load(data.goods_image).placeholder(R.drawable.default_image).fit().into(iv_image);

		recyclerView.setAdapter(new SpecAdapter(data.specList));


		for(SpecListResult.ProductInfo productInfo : data.productlist) {
			if(data.sn.equals(productInfo.sn)) {
				tv_store.setText("库存: " + productInfo.enableStore);
				tv_price.setText("￥: " + productInfo.product_price);
			}
		}


	}

	private void innerAddToCart(SpecListResult.ProductInfo productInfo) {
		ArrayMap<String, String> map = new ArrayMap<>();
		map.put("memberId", BaseSharedPreferences.getMId(context));
		map.put("sn", productInfo.sn);
		// is_pack is sent as the quantity, turned into a string by concatenation, and buyType is
		// fixed at 0.
		map.put("num", "" + productInfo.is_pack);
		map.put("buyType", "0");

		HttpManager.getInstance().post("http://api.shop.example/shopping-trolley/cart/addCartItems",
				map,
				new HttpManager.ResponseCallback<CartSucess>() {
					@Override
					public void onFail() {

					}

					@Override
					public void onSuccess(CartSucess cartSucess) {
						// The listener is told before the toast; any other code only shows the
						// server's message.
						if("200".equals(cartSucess.code)) {

							if(mOnSelectListenr != null) {
								mOnSelectListenr.onAddSuccess();
							}

							ToastUtil.getInstance().show("添加商品成功!");
						}else {
							ToastUtil.getInstance().show(cartSucess.message);
						}
					}
				});
	}

	public void setOnSelectListenr(OnSelectListenr listenr) {
		mOnSelectListenr = listenr;
	}

	/**
	 * Unchecked cast to whatever view type the caller assigns to, so a wrong type fails with
	 * ClassCastException at that assignment. Valid only after init has inflated mContentView.
	 */
	protected <T extends View> T $(@IdRes int id) {
		return (T) (mContentView.findViewById(id));
	}

	/**
	 * Runs from the constructor, so every view field is bound before addToCart can reach setSpec.
	 */
	private void init() {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		mContentView = LayoutInflater.from(context).inflate(R.layout.spec_select_popwindow, null);
		setContentView(mContentView);

		this.setFocusable(true);
		// 设置可触摸
		this.setTouchable(true);
		//  动画效果 从底部弹起
		this.setAnimationStyle(R.style.AnimBottom);

		this.setBackgroundDrawable(null);

		tv_product_sn = $(R.id.tv_product_sn);
		tv_store = $(R.id.tv_store);
		tv_price = $(R.id.tv_price);
		iv_image = $(R.id.iv_image);
		tv_num = $(R.id.tv_num);
		recyclerView = $(R.id.recyclerView);

		$(R.id.iv_reduce).setOnClickListener(this);
		$(R.id.iv_add).setOnClickListener(this);
		$(R.id.tv_ok).setOnClickListener(this);

		recyclerView.setLayoutManager(new LinearLayoutManager(context));

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// The listener sees the selection before the cart request is sent and the window
			// closes. mSpecValueInfo is the last value clicked in any row, and its productInfo the
			// product of every row's choice.
			case R.id.tv_ok: {

				// With no chip chosen or no product matching all the choices, a toast shows and
				// the window stays open for another pick.
				if(mSpecValueInfo == null || mSpecValueInfo.productInfo == null) {
					ToastUtil.getInstance().show("库存不足请购买别的商品！");
					break;
				}
				if(mOnSelectListenr != null) {
					mOnSelectListenr.onSelectCompleted(mSpecValueInfo, specListData.position);
				}
				innerAddToCart(mSpecValueInfo.productInfo);
				dismiss();

				break;
			}
		}

	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		setAlpha(0.6f);
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void dismiss() {
		setAlpha(1.0f);
		super.dismiss();
	}

	/**
	 * Casts the context to FragmentActivity, so the popup must be built from such an activity's
	 * views or this throws ClassCastException.
	 */
	private void setAlpha(float alpha) {
		Window window = ((FragmentActivity) context).getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.alpha = alpha;
		window.setAttributes(layoutParams);
	}

	/**
	 * onSelectCompleted fires before the cart request with the chosen value and the reply's
	 * position; onAddSuccess fires after the server accepts it.
	 */
	public interface OnSelectListenr {

		void onSelectCompleted(SpecListResult.SpecValueInfo valueInfo, int postion);
		void onAddSuccess();
	}

	/**
	 * One row per spec, each holding a chip per value; selection state lives in the holder's pre
	 * and in the window's mSelected.
	 */
	private class SpecAdapter extends RecyclerView.Adapter<SpecAdapter.ViewHolder> {

		private List<SpecListResult.SpecInfo> specList;

		public SpecAdapter(List<SpecListResult.SpecInfo> specList) {

			this.specList = specList;
		}

		public void setData(List<SpecListResult.SpecInfo> list) {
			specList = list;
			notifyDataSetChanged();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spec, parent, false);
			ViewHolder holder = new ViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {

			final SpecListResult.SpecInfo specInfo = specList.get(position);
			holder.tv_title.setText(specInfo.spec_name);


			for(int i = 0; i < specInfo.spec_value.size(); i++) {
				SpecListResult.SpecValueInfo specValueInfo = specInfo.spec_value.get(i);

				// The tag holds the chip's index in spec_value, so the shared click handler can
				// look the value back up.
				final TextView tv = new TextView(holder.itemView.getContext());
				tv.setTag(i);
				FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(5, 5, 5, 5);

				tv.setTextSize(16);
				tv.setTextColor(0xff333333);
				tv.setBackgroundResource(R.drawable.textview_bg);

				tv.setText(specValueInfo.spec_value);
				holder.flexboxLayout.addView(tv, layoutParams);

				tv.setClickable(true);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						TextView tv_select = (TextView) v;
						// Clicking the chip that is already chosen changes nothing and skips the
						// product search.
						if(holder.pre == tv_select) {
							return;
						}

						mSpecValueInfo = specInfo.spec_value.get((Integer) v.getTag());
						// Keyed by spec_id, a new pick replaces the row's earlier one, so
						// mSelected keeps one value per row. Clearing productInfo first drops a
						// match left from an earlier search.
						mSelected.put(mSpecValueInfo.spec_id, mSpecValueInfo.spec_value_id);
						mSpecValueInfo.productInfo = null;

						// The first product holding the value chosen in every row wins. It is
						// attached to the value and fills the header. If none matches, productInfo
						// stays null and the labels stay unchanged.
						for(SpecListResult.ProductInfo productInfo : specListData.productlist) {
							int matched = 0;
							for(SpecListResult.ProductSpecValueInfo valueInfo : productInfo.product_spec) {
								// Spec ids with no choice read -1. Example: with choices {1→10,
								// 2→20}, a product with (1,10),(2,20) scores 2 and wins, while one
								// with (1,10),(2,21) scores 1 and is skipped.
								if(mSelected.get(valueInfo.specId, -1) == valueInfo.specValId) {
									matched++;
								}
							}

							// Comparing with mSelected.size() counts only rows already bound, so
							// while rows are still binding a partial match can fill the header.
							if(matched == mSelected.size()) {
								mSpecValueInfo.productInfo = productInfo;
								tv_product_sn.setText("编号: " + productInfo.sn);
								tv_store.setText("库存: " + productInfo.enableStore);
								tv_price.setText("￥: " + productInfo.product_price);
								break;
							}
						}

						tv_select.setTextColor(0xfffc3e32);
						tv_select.setBackgroundResource(R.drawable.textview_bg_select);

						// Only this row's previous chip is reset, so each row shows one chosen
						// chip.
						if(holder.pre != null) {
							holder.pre.setTextColor(0xff333333);
							holder.pre.setBackgroundResource(R.drawable.textview_bg);
						}
						holder.pre = tv_select;

					}
				});

				// Clicking the first chip in code preselects it, so every bound row contributes a
				// choice without a tap.
				if(i == 0) {
					tv.performClick();
				}

			}

		}

		@Override
		public int getItemCount() {
			return specList == null ? 0 : specList.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {

			TextView tv_title;
			FlexboxLayout flexboxLayout;
			/**
			 * The chip currently chosen in this row, or null before any pick.
			 */
			TextView pre;

			public ViewHolder(View itemView) {
				super(itemView);

				tv_title = $(R.id.tv_title);
				flexboxLayout = $(R.id.flexboxLayout);
			}

			protected <T extends View> T $(@IdRes int id) {
				return (T) (itemView.findViewById(id));
			}

		}
	}

}
