/*
 * Static date helpers: relative "time ago" labels, month offsets formatted as text, a countdown
 * against a start and end time of day, and a shared double-click guard.
 */
package com.welrabex.feimily.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTools {


	public static String friendlyTime(Date time) {
		// Seconds from time until now, truncated by integer division and the int cast. For
		// example, 7250 s falls in the hour range and gives 7250 / 3600 = 2, so "2小时前". A negative
		// value, for a future time, matches no range and falls through to the year branch.
		int ct = (int) ((System.currentTimeMillis() - time.getTime()) / 1000);
		String s;
		if (ct == 0)
			return "刚刚";
		else if (ct > 0 && ct < 60)
			s = ct + "秒前";
		else if (ct >= 60 && ct < 60 * 60)
			s = Math.max(ct / 60, 1) + "分钟前";
		else if (ct >= 60 * 60 && ct < 60 * 60 * 24)
			s = ct / 3600 + "小时前";
		else if (ct >= 60 * 60 * 24 && ct < 60 * 60 * 24 * 30) {
			int day = ct / (3600 * 24);
			s = day + "天前";
		} else if (ct >= 60 * 60 * 24 * 30 && ct < 60 * 60 * 24 * 30 * 12)
			s = ct / (3600 * 24 * 30) + "月前";
		else
			s = ct / (3600 * 24 * 30 * 12) + "年前";
		return s;
	}


	/**
	 * Compares the current time with start_time using LongToDate. Once start has passed, it
	 * returns the distance to end_time; otherwise it returns the distance until start. A parse
	 * failure returns 0.
	 */
	public static Long getFlashTime(String start_time, String end_time) {
		SimpleDateFormat systemtime = new SimpleDateFormat("HH:mm:ss");
		long ssdate;
		long SVtime = 0;
		try {
			long STtime = LongToDate.StringToLong(systemtime);
			SVtime = LongToDate.stringToLong(start_time, "HH:mm");
			long percentDay = STtime - SVtime;
			if (percentDay > 0) {
					SVtime = LongToDate.stringToLong(end_time, "HH:mm");
					ssdate = SVtime - STtime;
			} else {
					SVtime = LongToDate.stringToLong(start_time, "HH:mm");
					ssdate = SVtime - STtime;
			}
		} catch (ParseException e) {
			ssdate = 0;
			e.printStackTrace();
		}
		return ssdate;
	}

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// The window counts from the last accepted click, because a rejected click does not update
		// lastClickTime; a gap of zero or less is accepted.
		if (0 < timeD && timeD < 1500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	private static long lastClickTime;


	public static String getDate(int m) {

		Date dNow = new Date();   //当前时间
		Date dBefore;
		Calendar calendar = Calendar.getInstance(); //得到日历
		calendar.setTime(dNow);
		// Calendar clamps the day when the target month is shorter; for example, the 31st minus
		// one month gives the last day of that month.
		calendar.add(Calendar.MONTH, -m);
		dBefore = calendar.getTime(); //得到m个月前的时间

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //设置时间格式
		String defaultStartDate = sdf.format(dBefore);
		String defaultEndDate = sdf.format(dNow);
		return defaultStartDate ;
	}

	public static String getNewDate(int m) {

		Date dNow = new Date();   //当前时间
		Date dBefore;
		Calendar calendar = Calendar.getInstance(); //得到日历
		calendar.setTime(dNow);
		calendar.add(Calendar.MONTH, -m);
		dBefore = calendar.getTime(); //得到m个月前的时间

		// Same month shift as getDate, but formatted as year and month only.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月"); //设置时间格式
		String defaultStartDate = sdf.format(dBefore);
		return defaultStartDate ;
	}

}
