/*
 * Shows a bottom popup where the user picks a quantity of a goods item and adds it to the cart.
 * Each constructor inflates the views first and then requests the goods' spec list. The success
 * callback stores that list, derives the pack step and fills the views, so the views must exist
 * before the response arrives. Tapping OK posts the first spec's sn with the chosen quantity to
 * the cart service. On success the popup closes, the fly-to-cart animation may run, the listener
 * is called and a cart-update event is broadcast.
 */
package com.welrabex.feimily.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.welrabex.feimily.R;
import com.welrabex.feimily.bean.cart.CartList;
import com.welrabex.feimily.bean.cart.CartSucess;
import com.welrabex.feimily.bean.home.SpecListbean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddCart_PopWindow extends PopupWindow {

	private final Context context;
	private View mMenuView;
	private TextView tvOk;
	private TextView tvName;
	private TextView tv_price_left;
	private TextView tv_price_right;
	private TextView tvRepertory;
	private ImageView ivSubtract;
	private ImageView ivAdd;
	private TextView editNumber;
	public CircleImageView_Utils ivCircle;
	private CartList.CartItemInfo cartItemInfo;
	private SpecListbean specListbean;
	private final String id;
	/**
	 * Null when built with the view-pair constructor, so only the other constructor gets
	 * add-success callbacks.
	 */
	private final OnEventListenr mOnEventListenr;
	/**
	 * Set only by the first constructor; the cart animation runs only when both views are
	 * non-null.
	 */
	private View startview;
	private View endview;
	/**
	 * The quantity step, at least 1; the count starts at it and moves only by adding or
	 * subtracting it.
	 */
	private int isPack;
	Map<Integer, Integer> StrMap = new HashMap<>();
	int position = 0;
	public DialogLoading loading;
	public AddCart_PopWindow(Context context, View start, View end,String id) {
		super(context);
		this.context = context;
		this.id = id;
		this.mOnEventListenr = null;
		startview = start;
		endview = end;
		loading=new DialogLoading(context);
		initPopWindow();
		getSpecList();
	}

	public AddCart_PopWindow(Context context,String id, OnEventListenr onEventListenr) {
		super(context);
		this.context = context;
		this.id = id;
		this.mOnEventListenr = onEventListenr;
		loading=new DialogLoading(context);
		initPopWindow();
		getSpecList();
	}
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super. showAtLocation(parent,gravity,x,y);
		// The loading dialog appears together with the popup and is dismissed by either spec-list
		// callback.
		loading.show();
	}

	public Map<Integer, String> getMap() {
		return null;
	}

	private void SelectData() {
		// Relies on specListbean being set by getSpecList's success callback; only the first
		// product in the list is ever submitted.
		SpecListbean.DataBean.ProductlistBean productlistBean = specListbean.data.productlist.get(0);
		Add_Tocart(productlistBean.sn, "0", productlistBean);
	}
	int number=0;

	/**
	 * 提交加入购物车请求
	 *
	 * @param id
	 *            商品编号
	 * @param buyType
	 *            购买类型
	 * @param productlistBean
	 */
	private void Add_Tocart(String id, String buyType, SpecListbean.DataBean.ProductlistBean productlistBean) {

		loading.show();

		ArrayMap<String,String> map = new ArrayMap<>();
		map.put("memberId",BaseSharedPreferences.getMId(context));
		map.put("sn",id);
		// The quantity is sent as the displayed text, which initData and the +/- buttons keep
		// equal to number.
		map.put("num",editNumber.getText().toString());
		map.put("buyType",buyType);

		HttpManager.getInstance().post("http://api.shop.example/shopping-trolley/cart/addCartItems", map, new HttpManager.ResponseCallback<CartSucess>() {
			@Override
			public void onFail() {
				dismiss();
				loading.dismiss();
			}

			@Override
			public void onSuccess(CartSucess cartSucess) {
				loading.dismiss();
				dismiss();
				try {
					// The code is compared as a string, so a null code falls through to the
					// failure toast.
					if ("200".equals(cartSucess.code)) {
						Toast.makeText(context, "添加商品成功!", Toast.LENGTH_SHORT).show();
						if (startview!=null&&endview!=null) {
							AddToCart_Animal.showCartAnim(context, startview);
						}

						if (mOnEventListenr != null) {
							mOnEventListenr.onAddSuccess();
						}

						// Lets any EventBus subscriber of UPDATE_CARTINFO refresh its cart state.
						EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPDATE_CARTINFO));

					}else {
						Toast.makeText(context, "添加商品失败!", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Errors in the success handling are only logged; the popup has already been
					// dismissed by then.
					e.printStackTrace();
				}
			}
		});

	}

	private void getSpecList() {
		String mHomeUrl = "http://api.shop.example/merchandise/goods/spec?goodsId=" + id;
		HttpManager.getInstance().get(mHomeUrl, new HttpManager.ResponseCallback<SpecListbean>() {
			@Override
			public void onFail() {
				loading.dismiss();
				dismiss();
				Toast.makeText(context, "加载失败!", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(SpecListbean specListbeans) {
				loading.dismiss();
				specListbean = specListbeans;
				// A pack of 0 or less becomes 1, so the quantity step is never zero; a pack of 3
				// gives a starting count of 3.
				isPack = Math.max(1, specListbeans.data.productlist.get(0).pack);
				initData(specListbeans);
			}
		});
	}
	private void initData(SpecListbean Listbean) {



		tvName.setText("编号:"+Listbean.data.productlist.get(0).sn);
		// US symbols fix the decimal separator to '.', and #0.00 keeps two decimals, so 5 shows as
		// ￥5.00 and 0.5 as ￥0.50.
		tv_price_left.setText("￥"+new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(Listbean.data.productlist.get(0).product_price).toString());
		tvRepertory.setText("库存:"+Listbean.data.productlist.get(0).enableStore);
		Picasso.with(context).load(Listbean.data.goods_image).into(ivCircle);

		number=isPack;
		editNumber.setText(isPack+"");
		ivSubtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With isPack 3, a tap at 6 gives 3, and at 3 the toast shows instead, so the
				// count never drops below one pack.
				if (number <= isPack){
					ToastUtil.getInstance().show("亲,不能再少了哦！");
				}else {
					number -= isPack;
					editNumber.setText(number + "");
				}
			}
		});
		ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				number += isPack;
				editNumber.setText(number + "");
			}
		});
	}


	private void initPopWindow() {
		try {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mMenuView = inflater.inflate(R.layout.cart_popwindow, null);

			tvOk = (TextView) mMenuView.findViewById(R.id.tv_ok);
			tvOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!DateTools.isFastDoubleClick()) {
						SelectData();
					}
				}
			});
			tvOk.setText("加入购物车");
			tvName = (TextView) mMenuView.findViewById(R.id.tv_name);
			tv_price_left = (TextView) mMenuView.findViewById(R.id.tv_price_left);
			tv_price_right = (TextView) mMenuView.findViewById(R.id.tv_price_right);
			tvRepertory = (TextView) mMenuView.findViewById(R.id.tv_Repertory);
			ivSubtract = (ImageView) mMenuView.findViewById(R.id.iv_subtract);
			ivAdd = (ImageView) mMenuView.findViewById(R.id.iv_add);
			editNumber = (TextView) mMenuView.findViewById(R.id.edit_number);
			ivCircle = (CircleImageView_Utils) mMenuView.findViewById(R.id.iv_circle);





			// 设置弹出窗体的View
			this.setContentView(mMenuView);
			// 设置弹出窗体的宽
			this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
			// 设置弹出窗体的高
			this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// 设置弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimBottom);
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(context.getResources()
					.getColor(R.color.transparent));
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);

			// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
			mMenuView.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {

					int height = mMenuView.getHeight();
					int y = (int) event.getY();
					// Only a finger lifted below the content view's height dismisses the popup;
					// returning true consumes every touch on the content view.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y > height) {
							dismiss();
						}
					}
					return true;
				}
			});
		} catch (Exception e) {
			// An inflation or lookup failure is only logged, and any view fields not yet assigned
			// stay null.
			e.printStackTrace();
		}

	}

	public interface OnEventListenr {
		void onAddSuccess();
	}
}
