/*
 * A popup that labels the current month and the four before it, formatted as year and month, above
 * five clickable rows that all report to one listener from the caller. Showing it is left to the
 * caller. Construction already halves the host activity's window alpha, and the dismiss listener
 * restores it to 1, so the two changes stay paired. A touch released below the content view's
 * height closes the popup.
 */
package com.welrabex.feimily.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrabex.feimily.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChooseDate_Popwindow extends PopupWindow {

	private final View mMenuView;
	Context context;

	public ChooseDate_Popwindow(Activity context,
								View.OnClickListener itemsOnClick) {

		super(context);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.choose_date_popwindow, null);

		LinearLayout messge= (LinearLayout) mMenuView
				.findViewById(R.id.ll_message);
		LinearLayout home = (LinearLayout) mMenuView
				.findViewById(R.id.ll_home);
		LinearLayout search = (LinearLayout) mMenuView
				.findViewById(R.id.ll_search);
		LinearLayout attion = (LinearLayout) mMenuView
				.findViewById(R.id.ll_attion);
		LinearLayout share = (LinearLayout) mMenuView
				.findViewById(R.id.ll_share);
		TextView one = (TextView) mMenuView
				.findViewById(R.id.oneTime);
		TextView two = (TextView) mMenuView
				.findViewById(R.id.twoTime);
		TextView three = (TextView) mMenuView
				.findViewById(R.id.threeTime);
		TextView four = (TextView) mMenuView
				.findViewById(R.id.fourTime);
		TextView five = (TextView) mMenuView
				.findViewById(R.id.fiveTime);
		// Offsets 0 to 4 count back in months from now, so the first label is the current month.
		String oneDate = getDate(0);
		String twoDate = getDate(1);
		String threeDate = getDate(2);
		String fourDate = getDate(3);
		String fiveDate = getDate(4);
		one.setText(oneDate);
		two.setText(twoDate);
		three.setText(threeDate);
		four.setText(fourDate);
		five.setText(fiveDate);
		// All five rows share one listener, which receives the clicked row as its view argument.
		messge.setOnClickListener(itemsOnClick);
		home.setOnClickListener(itemsOnClick);
		search.setOnClickListener(itemsOnClick);
		attion.setOnClickListener(itemsOnClick);
		share.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0xFF);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		backgroundAlpaha(context,0.5f);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// An ACTION_UP whose y lies beyond the content's measured height lands outside the
				// panel and dismisses it; the touch is consumed either way.
				int height = mMenuView.getHeight();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				return true;
			}
		});
	// Restoring alpha in the dismiss listener covers each way the popup closes.
	this.setOnDismissListener(new OnDismissListener() {

		@Override
		public void onDismiss() {
			backgroundAlpaha(context,1f);
		}
	});
	}
	/**
	 * Calendar.add rolls the year back when the month underflows: from a March, an offset of 4
	 * gives the previous year's November.
	 */
	private String getDate(int date)
	{
		Date dNow = new Date();   //当前时间
		Date dBefore = new Date();
		Calendar calendar = Calendar.getInstance(); //得到日历
		calendar.setTime(dNow);//把当前时间赋给日历
		calendar.add(Calendar.MONTH, -date);  //往前推date个月
		dBefore = calendar.getTime();   //得到往前推后的时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月"); //设置时间格式
		String defaultStartDate = sdf.format(dBefore);    //格式化往前推后的时间
		String defaultEndDate = sdf.format(dNow); //格式化当前时间
		return defaultStartDate;
	}
	/**
	 * Sets the activity window's alpha, 0.5 to fade it while the popup is up and 1 to restore it,
	 * and adds FLAG_DIM_BEHIND.
	 */
	public void backgroundAlpaha(Activity context,float bgAlpha)
	{
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}
}
