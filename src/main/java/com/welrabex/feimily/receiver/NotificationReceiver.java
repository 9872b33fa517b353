/*
 * Handles a broadcast carrying a serialized push message and opens an app screen for it. onReceive
 * takes the PushMessageDto out of the intent extras and passes it to
 * jumpToTargetPageByPushMessage. That method starts MainActivity when the app process is reported
 * alive, and otherwise starts the package's launch activity with the DTO attached.
 */
package com.welrabex.feimily.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.activity.home.productdetail.ProductDetailActivity;
import com.welrabex.feimily.util.LogUtil;

public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 点击notification toolbar后接口
		Bundle bundle = intent == null ? null : intent.getExtras();
		// A null intent or missing extras leave the DTO null, and the jump method then starts
		// nothing.
		PushMessageDto pushMessageDto = null;
		if (null != bundle) {
			pushMessageDto = (PushMessageDto) bundle.getSerializable("push_message_dto");
		}
		jumpToTargetPageByPushMessage(context, pushMessageDto);
	}

	/**
	 * 根据pushMessageDto来处理该跳到哪个活动
	 * 
	 * @param context
	 *            用来启动活动的 {@link Context}
	 * @param pushMessageDto
	 *            推送消息对象
	 */
	private void jumpToTargetPageByPushMessage(Context context, PushMessageDto pushMessageDto) {
		if (null != pushMessageDto) {
			if (SystemUtils.isAppAlive(context, context.getPackageName())) {
				LogUtil.simpleLog("应用程序正在运行中");
				// 打开MainActivity
				Intent firstIntent = new Intent(context, MainActivity.class);
				// 设置启动模式
				firstIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 创建跳转的intent
				Intent lastIntent = new Intent(context, ProductDetailActivity.class);
				Bundle lastIntentBundle = new Bundle();
				lastIntent.putExtras(lastIntentBundle);
				lastIntentBundle.putString("id", "1");
				Intent[] intents = new Intent[] { firstIntent };
				context.startActivities(intents);
			} else {
				LogUtil.simpleLog("应用程序没有运行,正在启动启动页面");
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				// NEW_TASK is needed because a receiver's Context is not an Activity.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// 传值
				Bundle bundle = new Bundle();
				// Uses the same key that onReceive reads, so the launched screen can find the
				// message under that name.
				bundle.putSerializable("push_message_dto", pushMessageDto);
				launchIntent.putExtras(bundle);
				context.startActivity(launchIntent);
			}
		}
	}
}
