/*
 * Shows a push packet as a notification with a custom layout. The app's mps_notification layout is
 * filled through RemoteViews with a background image downloaded from an http URL in the packet
 * data, plus the icon, title and description. prepare resolves the text, icon and tap Intent and
 * downloads images, throwing if a download fails. show builds a legacy Notification with sound,
 * vibration, green LED and auto-cancel. A fresh NotificationIdManager id backs the tap
 * PendingIntent, and an optional callback can replace, delay or suppress the notification before
 * notifyNow posts it.
 */
package com.sina.push.packetprocess;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.sina.push.executor.TaskExecutor;
import com.sina.push.log.PushLogger;
import com.sina.push.response.ACTS;
import com.sina.push.response.MPS;
import com.sina.push.response.PushDataPacket;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PendingIntentFactory;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushUtils;
import com.sina.push.utils.pendingintent.PendingIntentKey;

public class NotificationWithImageProcess extends PacketProcess{
	private Context context;
	private int iconResId = 0;
	private String descText;
	private String titleText;
	private NotificationManager notificationManager;
	private NotificationDisplayCallBack callBack;
	private Intent intent;
	private  String imageUrl;//图片Url
	private String funName;
	private Bitmap backgroundBitmap;

	public NotificationWithImageProcess(Context context,
										PushDataPacket packet,NotificationDisplayCallBack callBack) {
		super(context,packet);
		this.context = context;
		this.callBack=callBack;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

	}

	@Override
	public void release() {

	}

	/**
	 * 准备阶段对通知数据的处理
	 */
	@Override
	public void prepare() {
		MPS mps = packet.getMPS();
		// Only the first title argument is formatted; the description becomes the body text.
		titleText = String.format("%1$s", mps.getTitleArgs().toArray());
		descText = mps.getDesc();
		String icon = mps.getIcon();
		if (!TextUtils.isEmpty(icon)) {
			if (icon.contains(".")) {
				icon = icon.substring(0, icon.indexOf("."));
			}
			iconResId = context.getResources().getIdentifier(
					context.getPackageName() + ":drawable/" + icon, null,
					null);
		}
		// There is no default-drawable step here: a missing packet icon falls straight back to the
		// application icon.
		if(iconResId == 0){
			iconResId = context.getApplicationInfo().icon;
		}
		intent = createIntent(packet);
		if(packet.getACTS() != null &&packet.getACTS().size() >0){
			ACTS act = packet.getACTS().get(0);
			funName = act.getFunName();
		}

		String mImageUrl;
		// As in NotificationProcess, the dialog image is fetched only to confirm that it loads,
		// and a failure throws out of prepare.
		if("6".equals(funName)){
			/*
				下载对话框图片资源
			 */
			intent.setAction("com.sina.showdialog.action." + PreferenceUtil.getInstance(context).getAppid());
			intent.putExtra("key.packet", this.packet);
			mImageUrl = mps.getData();
			LogUtil.verbose("NotificationProcess mImageUrl : " + mImageUrl);
			Bitmap mBitmap = PushUtils.getIconBitmap(context,mImageUrl);
			if(mBitmap == null){
				throw  new IllegalArgumentException("load bitmap fail");
			}

		}
		imageUrl=packet.getMPS().getData();
		// Only data starting with "http" is treated as a background URL; other data leaves
		// backgroundBitmap null, and a failed download throws so nothing is shown.
		if(imageUrl!=null&&imageUrl.length()>0&&imageUrl.startsWith("http")){
			LogUtil.verbose("NotificationProcess backGround_ImageUrl : " + imageUrl);
			backgroundBitmap =PushUtils.getIconBitmap(context,imageUrl);
			if(backgroundBitmap == null){
				throw  new IllegalArgumentException("load backGround bitmap fail");
			}
		}
	}


	private void showNotification() {
		Notification notification = new Notification(iconResId, descText,
				System.currentTimeMillis());
		// The named sound is looked up in res/raw without its extension ("ding.mp3" becomes
		// raw/ding). If it is absent, the default sound flag is set instead; with no name at all,
		// no sound is set.
		if (!TextUtils.isEmpty(packet.getMPS().getSound())) {
			String soundName = packet.getMPS().getSound();
			if (soundName.contains(".")) {
				soundName = soundName.substring(0, soundName.indexOf("."));
			}
			int soundResId = context.getResources().getIdentifier(
					context.getPackageName() + ":raw/" + soundName, null,
					null);
			if (soundResId == 0) {
				notification.defaults |= Notification.DEFAULT_SOUND;

			} else {
				notification.sound = Uri.parse("android.resource://"
						+ context.getPackageName() + "/" + soundResId);
			}
		}


		if (packet.getMPS().getVibrate() == 1) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.ledARGB = 0xff00ff00; //green
		notification.ledOffMS = 3000; //off duration is 3 seconds
		notification.ledOnMS = 2000; // on duration is 2 seconds
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The layout is looked up by name in the app package; without it the method returns before
		// an id is generated, so nothing is enqueued or posted.
		int notificationLayout = getResourceId("mps_notification", "layout");

		// can not find layout file, return directly
		if (notificationLayout <= 0)
			return;
		RemoteViews remoteViews = new RemoteViews(
				context.getPackageName(), notificationLayout);
		// The background is set only when scaling returns a bitmap; the icon, title and
		// description views are always filled, each found by name in the app's resources.
		Bitmap scaledBitmap = PushUtils.scaleBitmap(context, backgroundBitmap);
		if (scaledBitmap != null) {
			remoteViews.setImageViewBitmap(getResourceId("notification_background", "id"),
					scaledBitmap);
		}
		remoteViews.setImageViewResource(getResourceId("notification_icon", "id"),
				iconResId);
		remoteViews.setTextViewText(getResourceId("notification_title", "id"),
				titleText);
		remoteViews.setTextViewText(getResourceId("notification_name", "id"),
				descText);

		notification.contentView = remoteViews;
		// The id is generated after the layout check and stays enqueued even if the callback later
		// suppresses display.
		int notificationId = NotificationIdManager.getInstance(context).generateNotifyId();

		PendingIntent mIntent ;
		// 获取Notification的PendingIntent并设置给Notification
		if("6".equals(funName)){
			mIntent = PendingIntentFactory.createDialogIntent(context,0,intent, PendingIntent.FLAG_ONE_SHOT, PendingIntentKey.NotificationWithImageProcess1);
		}else{
			mIntent =  PendingIntentFactory.createNotificationIntent(context,notificationId,intent, 0, PendingIntentKey.NotificationWithImageProcess2);
		}
		notification.contentIntent = mIntent;

		// The callback's returned parameter fixes the final notification and id. A positive delay
		// in milliseconds posts later through DelayedImageNotifyTask, and disallowed display posts
		// nothing.
		if(callBack!=null){

			NotificationDisplayParameter npn= callBack.interceptNotificationBuild(packet,new NotificationDisplayParameter(notification, notificationId, true));

			notification=npn.getNotification();
			notificationId=npn.getNotificationId();
			int mId = npn.getDisplayDelay();
			boolean isAllowDisplay = npn.isAllowDisplay();
			if(isAllowDisplay){//if notificaiton allow to be display this is true , display or not
				if(mId>0){
					TaskExecutor.getInstance().execute(new DelayedImageNotifyTask(this,mId,notificationId,notification));
				}else{
					notifyNow(notificationId, notification);
				}
			}

		}else{
			notifyNow(notificationId, notification);
		}


	}

	/**
	 * 展示Notification
	 */
	@Override
	public void show() {
		// Build errors are logged here rather than rethrown.
		if (iconResId == 0) {
			return;
		}

		try {
			showNotification();
		}catch (Exception e){
			LogUtil.error("展示自定义Notification时出现异常：" , e);
		}
	}


	/**
	 * Package-private so DelayedImageNotifyTask can post after its delay.
	 */
	void notifyNow(int notificationId,Notification notification){
		if(callBack!=null){
			callBack.beforeNotificationDisplay(packet,notificationId);
		}
		notificationManager.notify(notificationId,notification);
		PushLogger.getInstance().fileLogTagged("NotificationWithImageProcess",packet==null?"null":packet.getMsgID(),packet==null?"null":packet.getSrcJson());
	}

	/**
	 * Returns 0 when the app has no resource of that name and type.
	 */
	private int getResourceId(String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

}
