/*
 * Turns a push packet into a standard system notification. prepare resolves the title, body, icons
 * and tap Intent from the packet. show then builds with Notification.Builder and a channel on
 * Android O and later, or with NotificationCompat.Builder at high priority with big-text style
 * below O. A fresh id from NotificationIdManager backs the tap PendingIntent. An optional
 * NotificationDisplayCallBack may replace the notification or id, delay it or suppress it before
 * notifyNow posts it and writes a file log entry. prepare must run first, since show reads the
 * fields it fills.
 */
package com.sina.push.packetprocess;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.sina.push.PushManager;
import com.sina.push.executor.TaskExecutor;
import com.sina.push.log.PushLogger;
import com.sina.push.response.ACTS;
import com.sina.push.response.MPS;
import com.sina.push.response.PushDataPacket;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.NotificationManagerProvider;
import com.sina.push.utils.PendingIntentFactory;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushUtils;
import com.sina.push.utils.pendingintent.PendingIntentKey;

/**
 * 以系统通知栏样式展示推送消息
 */
public class NotificationProcess extends PacketProcess{
	/**
	 * Filled in prepare and also decoded as the source of the rounded large icon; it stays 0 only
	 * if every fallback lookup fails, and then show posts nothing.
	 */
	private int iconResId = 0;
	/** 状态栏小图标 */
	private int smallIconResId = 0;
	private int defaultIconResId = 0;
	private String titleText;
	private String contentText;
	private NotificationManager notificationManager;
	private Intent intent;
	private String funName;
	private NotificationDisplayCallBack displayCallBack;
	/**
	 * Static, so each new instance replaces the Context and PreferenceUtil seen by all instances.
	 */
	private static Context context;
	private static PreferenceUtil preferenceUtil;
	private static String TAG = "com.sina.push.packetprocess.q";
	public NotificationProcess(Context context, PushDataPacket packet,NotificationDisplayCallBack callBack) {
		super(context,packet);
		this.context = context;
		this.displayCallBack=callBack;
		preferenceUtil = PreferenceUtil.getInstance(this.context);
		notificationManager = NotificationManagerProvider.getInstance(this.context).getNotificationManager();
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
		int type = mps.getType();
		// Only the first title argument is formatted: args ["Sale", "Now"] give "Sale"; an empty
		// list makes String.format throw out of prepare.
		titleText = String.format("%1$s", mps.getTitleArgs().toArray());
		// Type 0 shows the raw data as body text; any other type shows the description.
		if (type == 0) {
			contentText = mps.getData();//推送内容
		} else {
			contentText = mps.getDesc();
		}

		String icon = mps.getIcon();
		if (!TextUtils.isEmpty(icon)) {
			// Cuts the name at its first dot, so "logo.png" looks up drawable/logo; getIdentifier
			// returns 0 when the app has no such drawable.
			if (icon.contains(".")) {
				icon = icon.substring(0, icon.indexOf("."));
			}
			iconResId = context.getResources().getIdentifier(
					context.getPackageName() + ":drawable/" + icon, null,
					null);
		}
		// Fallback order: packet icon, then widgets_image_default, then the application icon.
		if(iconResId == 0){
			iconResId = context.getResources().getIdentifier(context.getPackageName()+":drawable/widgets_image_default", null, null);
			if(iconResId == 0){
				iconResId = context.getApplicationInfo().icon;
			}
		}
		// A configured small icon is used only when positive; otherwise a fixed drawable from the
		// app package is looked up.
		if (smallIconResId == 0) {
			smallIconResId = PushManager.getPushConfig().defaultSmallIcon;
			if(smallIconResId <= 0 ){
				smallIconResId = context.getResources().getIdentifier(context.getPackageName()+":drawable/queue_icon_weibo", null, null);
			}
		}
		if (defaultIconResId == 0) {
			defaultIconResId = context.getResources().getIdentifier(context.getPackageName()+":drawable/widgets_image_default", null, null);

		}
		intent = createIntent(packet);
		// Only the first action's function name counts; with no actions funName stays null and the
		// normal tap intent is kept.
		if(packet.getACTS() !=null && packet.getACTS().size() > 0){
			ACTS act = packet.getACTS().get(0);
			funName = act.getFunName();
		}
		String mImageUrl;//推送过来的图片的地址
		// Function "6" sends the tap to the show-dialog broadcast action with the packet attached.
		// The image named in the data field is fetched here only to check that it loads. A null
		// result throws, so prepare fails before any notification is built.
		if("6".equals(funName)){
			intent.setAction("com.sina.showdialog.action."+ PreferenceUtil.getInstance(context).getAppid());
			intent.putExtra("key.packet", this.packet);
			mImageUrl = mps.getData();
			LogUtil.verbose("NotificationProcess mImageUrl" + mImageUrl);
			Bitmap mBitmap = PushUtils.getIconBitmap(context,mImageUrl);
			if(mBitmap == null){
				throw  new IllegalArgumentException("load bitmap fail");
			}
		}

	}

	private int setContentIntentBuilder(Notification.Builder builder){
		PendingIntent mIntent = null;
		// Generating the id also enqueues it and may cancel the oldest notification, even if the
		// callback later suppresses this one.
		int notifyId = NotificationIdManager.getInstance(context).generateNotifyId();
		try{
			// Dialog intents use request code 0 with FLAG_ONE_SHOT, and normal ones pass the
			// notify id as request code. If the factory throws, a null content intent is set.
			if("6".equals(funName)){
				mIntent = PendingIntentFactory.createDialogIntent(context,0,intent,PendingIntent.FLAG_ONE_SHOT,PendingIntentKey.NotificationProcess1);
			}else{
				mIntent =  PendingIntentFactory.createNotificationIntent(context,notifyId,intent,0,PendingIntentKey.NotificationProcess2);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		builder.setContentIntent(mIntent);
		PendingIntent deleteIntent = createDeleteIntent(packet.getMsgID());
		builder.setDeleteIntent(deleteIntent);
		return notifyId;
	}

	private void applySoundBuilder(Notification.Builder builderCompat){
		// Vibrate flag 1 selects the news channel and anything else the sound channel; on O and
		// later, sound and vibration come from the channel rather than the builder.
		if(packet.getMPS().getVibrate() == 1){
			builderCompat.setChannelId("weibo_news_push_channel");
		}else{
			builderCompat.setChannelId("weibo_push_channel_sound");
		}
	}

	private void setLargeIconBuilder(Notification.Builder builder){
		Bitmap largeIcon =  createLargeIcon();
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
	}
	private void applyBuilderDefaults(Notification.Builder b){
		// With sound off in preferences, the silent channel is used and suspendSound is skipped.
		if (preferenceUtil.isSoundAvailable()) {
			if(PushUtils.needsSoundSuspend(context)) {
				PushUtils.suspendSound(context);
			}
			applySoundBuilder(b);
		} else {
			b.setChannelId("weibo_push_channel_silent");
		}
		b.setAutoCancel(true);
		b.setLights(0xff00ff00, 2000, 3000);
		// This runs after show's own setTicker, so the final ticker is title and body joined by a
		// space: "News" and "Rain tomorrow" give "News Rain tomorrow".
		b.setTicker(titleText + " " + contentText);
	}

	private void applyCompatDefaults(NotificationCompat.Builder b){
		// Below O there is no channel, so with sound off no defaults are set and the notification
		// gets no sound or vibration.
		if (preferenceUtil.isSoundAvailable()) {
			if (PushUtils.needsSoundSuspend(context)) {
				PushUtils.suspendSound(context);
			}
			applySoundCompat(b);
		}
		b.setAutoCancel(true);
		b.setLights(0xff00ff00, 2000, 3000);
		b.setTicker(titleText + " " + contentText);
	}
	private void applySoundCompat(NotificationCompat.Builder builder){
		Uri sound;
		// Starts with default sound and lights. A custom sound found in res/raw drops
		// DEFAULT_SOUND so the default does not replace it. For example, "ding.mp3" with vibrate 1
		// gives raw/ding and LIGHTS|VIBRATE, while a name with no raw resource keeps SOUND|LIGHTS.
		int defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		boolean flag = TextUtils.isEmpty(packet.getMPS().getSound());
		if (!flag) {
			String soundName = packet.getMPS().getSound();
			LogUtil.info("the packet has a sound, the name is " + soundName);
			if (soundName.contains(".")) {
				soundName = soundName.substring(0, soundName.indexOf("."));
			}
			int soundResId = context.getResources().getIdentifier(
					context.getPackageName() + ":raw/" + soundName, null,
					null);
			if (soundResId != 0) {
				sound = Uri.parse("android.resource://"
						+ context.getPackageName() + "/" + soundResId);
				builder.setSound(sound);
				defaults = Notification.DEFAULT_LIGHTS;
			}

		} else {
			LogUtil.warning("the packet has not a sound,set a default sound");
		}

		if (packet.getMPS().getVibrate() == 1) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}

		builder.setDefaults(defaults);
	}
	private void setLargeIconCompat(NotificationCompat.Builder builderCompat){
		Bitmap largeIcon =  createLargeIcon();
		if (largeIcon != null) {
			builderCompat.setLargeIcon(largeIcon);
		}
	}
	private Bitmap createLargeIcon(){
		// A 44dp square with an 8dp corner radius: at density 2.0 that is 88x88 px with a 16 px
		// radius.
		int largeIconSize = 44;
		Bitmap largeIcon = null;
		// If decoding gives null, rounding throws and null is returned, so no large icon is set;
		// if only the rounding fails, the unrounded bitmap is returned.
		try{
			largeIcon = BitmapFactory.decodeResource(context.getResources(),iconResId);
			largeIconSize = dpToPx(context, largeIconSize);
			largeIcon = createRoundedBitmap(largeIcon,largeIconSize,largeIconSize,dpToPx(context,8));
		}catch (Exception e){

		}
		return largeIcon;
	}
	private int setContentIntentCompat(NotificationCompat.Builder builderCompat){
		// Same id and intent rules as setContentIntentBuilder, with the compat builder and its own
		// PendingIntent keys.
		int notifyId = NotificationIdManager.getInstance(context).generateNotifyId();
		PendingIntent mIntent = null;
		try{
			if("6".equals(funName)){
				mIntent = PendingIntentFactory.createDialogIntent(context,0,intent,PendingIntent.FLAG_ONE_SHOT,PendingIntentKey.APacketProcess2);
			}else{
				mIntent =  PendingIntentFactory.createNotificationIntent(context,notifyId,intent,0,PendingIntentKey.APacketProcess3);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		builderCompat.setContentIntent(mIntent);
		PendingIntent deleteIntent = createDeleteIntent(packet.getMsgID());
		builderCompat.setDeleteIntent(deleteIntent);

		return notifyId;
	}

	@Override
	public void show() {
		// No icon was resolved, or prepare did not run, so nothing is shown.
		if (iconResId == 0) {
			return;
		}
		Notification.Builder builder = null;
		NotificationCompat.Builder builderCompat = null;
		Notification notification;
		int notifyId;
		try {

			// O and later use Notification.Builder because channel ids are set on it; below O the
			// compat builder is used instead.
			if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
				builder = new Notification.Builder(context);
				builder.setWhen(System.currentTimeMillis());
				builder.setShowWhen(true);
				builder.setSmallIcon(smallIconResId);
				builder.setContentTitle(titleText).setContentText(contentText);
				builder.setTicker(contentText);
				applyBuilderDefaults(builder);
				setLargeIconBuilder(builder);
				notifyId = setContentIntentBuilder(builder);
				notification = builder.build();
			}else{
				builderCompat = new NotificationCompat.Builder(this.context)
						.setWhen(System.currentTimeMillis())
						.setShowWhen(true).setPriority(1)
						.setSmallIcon(smallIconResId)
						.setContentTitle(titleText)
						.setContentText(contentText)
						.setTicker(contentText);
				applyCompatDefaults(builderCompat);
				setLargeIconCompat(builderCompat);
				// A failure here only loses the expanded text; the notification still builds.
				try{
					NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
					bigTextStyle.bigText(contentText);
					builderCompat.setStyle(bigTextStyle);
				}catch (Exception e){
					e.printStackTrace();
				}
				notifyId =  setContentIntentCompat(builderCompat);
				notification = builderCompat.build();

			}

			// 展示前交给回调做最后一次拦截
			if(displayCallBack!=null){

				NotificationDisplayParameter npn= null;

				// The callback receives the built notification with its id and display allowed,
				// and its returned parameter decides what is posted; an id it substitutes is not
				// tracked by NotificationIdManager.
				npn = displayCallBack.interceptNotificationBuild(packet,new NotificationDisplayParameter(notification,notifyId,true));

				notification=npn.getNotification();
				notifyId=npn.getNotificationId();
				int mId = npn.getDisplayDelay();
				boolean isAllowDisplay = npn.isAllowDisplay();
				if(isAllowDisplay){//通知是否继续展示
					// A positive delay in milliseconds moves posting to a TaskExecutor thread, and
					// zero or negative posts at once; when display is not allowed, nothing is
					// posted.
					if(mId>0){//通知是否延迟展示
						TaskExecutor.getInstance().execute(new DelayedNotifyTask(this,mId,notifyId, notification));
					}else{
						notifyNow(notifyId, notification);
					}
				}

			}else{
				notifyNow(notifyId,notification);
			}


		} catch (Throwable err) {
			// Any failure while building or posting is only printed, and the packet is not shown.
			err.printStackTrace();
		}
	}

	public static int dpToPx(Context context, int dp) {
		// Rounds to the nearest pixel: 44dp at density 1.5 is 66.0 + 0.5, truncated to 66 px.
		float density = context.getResources().getDisplayMetrics().density;
		return (int) ((float) dp * density + 0.5F);
	}
	/**
	 * Draws an anti-aliased rounded rectangle as a mask, then draws the whole source scaled into
	 * cx by cy with SRC_IN. Only pixels inside the mask remain, which gives rounded corners on a
	 * transparent background.
	 */
	public static Bitmap createRoundedBitmap(Bitmap bitmap, int cx, int cy, int cornerRadius) {
		Bitmap output = Bitmap.createBitmap(cx, cy, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(output);
		Paint p = new Paint();
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		if (cx == -1) {
			cx = bitmap.getWidth();
		}
		if (cy == -1) {
			cy = bitmap.getHeight();
		}
		Rect dest = new Rect(0, 0, cx, cy);
		RectF rectF = new RectF(dest);
		p.setAntiAlias(true);
		c.drawRoundRect(rectF, cornerRadius, cornerRadius, p);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(bitmap, src, dest, p);
		return output;
	}

	/**
	 * Package-private so DelayedNotifyTask can post after its delay; the before-display callback
	 * runs on whichever thread calls this.
	 */
	void notifyNow(int notifyId,Notification notification) {
		if(displayCallBack!=null){
			displayCallBack.beforeNotificationDisplay(packet, notifyId);
		}
		notificationManager.notify(notifyId, notification);
		// Logs the message ID and source JSON, or "null" for both when there is no packet.
		PushLogger.getInstance().fileLogTagged("NotificationProcess",packet==null?"null":packet.getMsgID(),packet==null?"null":packet.getSrcJson());
	}


}
