/*
 * Reacts to the user tapping a JPush notification by rebuilding the push payload and opening an
 * app screen. onReceive runs an Rx chain that keeps only notification-opened intents that have
 * extras. On the main thread it then copies the title, the alert text and the JSON extra, parsed
 * into a JsonBean, into a PushMessageDto and hands that to jumpToTargetPageByPushMessage. The
 * Context is kept in a field so the deferred subscriber can start activities with it.
 */
package com.welrabex.feimily.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.util.JsonUtil;
import com.welrabex.feimily.util.LogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 显示到状态栏的通知被点击后处理相应的通知接收器
 */
public class ShowNotificationReceiver extends BroadcastReceiver {
	public static final String PUSH_MESSAGE_DTO = "push_message_dto";
	private static final String TAG = "RepeatReceiver";
	/**
	 * Overwritten by every onReceive call and read by the subscriber, so it holds the Context of
	 * the latest broadcast.
	 */
	public  Context context;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		this.context=context;
		// The emission happens on an IO thread and the subscriber is delivered to the main thread,
		// so the activity start runs after onReceive has returned rather than inside it.
		Observable.just(intent)
				.filter(new Func1<Intent, Boolean>() {
					@Override public Boolean call(Intent intent) {
						// Other actions and intents without extras are dropped here, so the
						// subscriber never gets a null Bundle.
						return intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_OPENED) && intent.getExtras() != null;
					}
				})
				.map(new Func1<Intent, Bundle>() {
					@Override public Bundle call(Intent intent) {
						return intent.getExtras();
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Bundle>() {
					@Override public void call(Bundle bundle) {
						LogUtil.simpleLog("[RX MyReceiver] 用户点击打开了通知");
						String pTitle = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
						LogUtil.simpleLog("[MyReceiver] 接收到推送下来的通知的标题: " + pTitle);
						String pContent = bundle.getString(JPushInterface.EXTRA_ALERT);
						LogUtil.simpleLog("[MyReceiver] 接收到推送下来的通知的内容: " + pContent);
						String pJsonStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
						LogUtil.simpleLog("[MyReceiver] 接收到推送下来的通知的jsonStr: " + pJsonStr);

						PushMessageDto pushMessageDto = new PushMessageDto();
						pushMessageDto.setTitle(pTitle);
						pushMessageDto.setContent(pContent);
						PushMessageDto.JsonBean jsonBean = JsonUtil.fromJson(pJsonStr,
								PushMessageDto.JsonBean.class);
						pushMessageDto.setJsonBean(jsonBean);
						jumpToTargetPageByPushMessage(ShowNotificationReceiver.this.context, pushMessageDto);
					}
				});
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one line per extra, each beginning with a newline. The notification id is read as
		// an int, the connection flag as a boolean and every other key as a string. The JSON extra
		// is expanded field by field: {"a":"1","b":"2"} yields two lines ending in [a - 1] and [b
		// - 2], while an empty or unparseable JSON string adds nothing.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// 解析失败时跳过
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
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
			// If the app is running, MainActivity is brought up in a new task with the DTO.
			// Otherwise the launch activity receives it.
			if (SystemUtils.isAppRunning(context)) {
				LogUtil.simpleLog("应用程序正在运行中");
				// 打开MainActivity
				Intent firstIntent = new Intent(context, MainActivity.class);
				// 设置启动模式
				firstIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Stored as a Serializable under PUSH_MESSAGE_DTO, the same key used in the
				// not-running branch and the same string NotificationReceiver reads.
				firstIntent.putExtra(PUSH_MESSAGE_DTO, pushMessageDto);
				Intent[] intents = new Intent[] { firstIntent };
				context.startActivities(intents);
			} else {
				LogUtil.simpleLog("应用程序没有运行,正在启动启动页面");
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				// NEW_TASK is required when starting an activity from a receiver's Context.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// 传值
				Bundle bundle = new Bundle();
				bundle.putSerializable(PUSH_MESSAGE_DTO, pushMessageDto);
				launchIntent.putExtras(bundle);
			 	context.startActivity(launchIntent);
			}
		}
	}
}
