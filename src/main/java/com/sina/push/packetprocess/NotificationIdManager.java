/*
 * Hands out notification ids and caps how many notifications issued through it stay on screen.
 * generateNotifyId draws a random id not already queued and appends it to a first-in-first-out
 * queue. When the queue is at maxSize, the oldest ids are cancelled first. One instance is created
 * lazily, and the Context from the first getInstance call is the one kept. Only getInstance is
 * synchronized; the queue and maxSize have no lock of their own.
 */
package com.sina.push.packetprocess;

import android.app.NotificationManager;
import android.content.Context;

import com.sina.push.utils.LogUtil;
import com.sina.push.utils.NotificationManagerProvider;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

/**
 * Notification Id管理器。维护一个先入先出的队列，根据所设置的最大长度清除多余的通知
 */
public class NotificationIdManager {
	private static NotificationIdManager instance = null;
	private Context context = null;
	private Queue<Integer> notificationIds = null;
	private int maxSize = 5;// 最大支持的Notification数目，多余的notification将会被删除

	private NotificationManager notificationManager = null;

	private NotificationIdManager(Context context) {
		this.context = context;
		notificationIds = new LinkedList<Integer>();
		notificationManager = NotificationManagerProvider.getInstance(this.context).getNotificationManager();
	}

	public static synchronized NotificationIdManager getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationIdManager(context);
		}
		return instance;
	}

	/**
	 * queue入队 如果队列已满，删除多余的notification
	 */
	private void enqueueId(int id) {
		if (notificationIds == null) {
			notificationIds = new LinkedList<Integer>();
		}
		try {
			// Ids are evicted until the queue is below maxSize, so lowering maxSize shrinks a longer
			// queue. With maxSize 0 the queue is emptied, poll() yields null, unboxing throws inside
			// the try, and the id is not queued.
			while (notificationIds.size() >= maxSize) {
				cancelNotification(notificationIds.poll());
			}
			notificationIds.offer(new Integer(id));
		} catch (Exception err) {
			err.printStackTrace();
		}
		logIdQueue();
	}

	/**
	 * 删除id对应的notification
	 */
	private void cancelNotification(int id) {
		try {
			// Falls back to the system service when the provider gave no manager at construction.
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			notificationManager.cancel(id);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * queue入队前检查ID是否已经存在
	 */
	private boolean containsId(int id) {
		boolean contains = false;
		if (notificationIds == null) {
			notificationIds = new LinkedList<Integer>();
			return contains;
		}
		try {
			contains = notificationIds.contains(new Integer(id));
		} catch (Exception err) {
			err.printStackTrace();
		}
		return contains;
	}

	/**
	 * 生成一个可用的ID
	 */
	public int generateNotifyId() {
		// Ids range from 0 to 9999 and are redrawn while already queued; ids already evicted from
		// the queue can be drawn again.
		int id = (new Random().nextInt(10000));
		while (containsId(id)) {
			LogUtil.debug("Queue: notifyId exist.");
			id = (new Random().nextInt(10000));
		}
		// Enqueued before returning: with the default maxSize 5 and five ids queued, the oldest
		// notification is cancelled here, before the caller posts the new one.
		enqueueId(id);
		return id;
	}

	/**
	 * 打印Id列表
	 */
	private void logIdQueue() {
		try {
			StringBuffer sb = new StringBuffer("Queue:");
			Object[] intArray = notificationIds.toArray();
			for (int i = 0; i < intArray.length; i++) {
				sb.append("->" + ((Integer) intArray[i]).intValue());
			}
			LogUtil.debug(sb.toString());
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * 设置队列最大的长度 默认是5 当队列中notification数量超过该值时，多余的通知将被删除；小于0时忽略
	 */
	public void setMaxSize(int maxSize) {
		if (maxSize < 0) {
			return;
		}
		// The new size is applied at the next generateNotifyId, which evicts down to it.
		this.maxSize = maxSize;
	}

}
