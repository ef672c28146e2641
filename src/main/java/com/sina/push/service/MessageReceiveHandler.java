/*
 * Receives inbound push messages on an unbounded queue and drains them on a dedicated thread that
 * insertMessage starts lazily. Each message taken is first offered to handleSdkMessage, which
 * passes SDK-owned payloads to the PacketProcessor. Payload messages it declines are broadcast to
 * the app's own package. A list of recently seen message IDs backs isDuplicate. That list is
 * filled from the database in the background at construction and written back by stop().
 */
package com.sina.push.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.push.datacenter.DataBaseHelper;
import com.sina.push.executor.TaskExecutor;
import com.sina.push.log.PushLogger;
import com.sina.push.packetprocess.PacketProcessor;
import com.sina.push.response.PushDataPacket;
import com.sina.push.service.message.BaseMessage;
import com.sina.push.service.message.PushPayloadMessage;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageReceiveHandler {
	private LinkedBlockingQueue<BaseMessage> queue = new LinkedBlockingQueue<BaseMessage>();
	private SinaPushService mService = null;
	private PreferenceUtil mPref = null;
	/**
	 * Cleared by stop() and by the worker's finally block, so insertMessage can start a fresh
	 * thread later.
	 */
	volatile boolean mIsRunning;
	private Thread mThread = null;
	private PacketProcessor packetProcessor;
	private Context mContext;

	// 该队列用来存储服务运行过程中接收的消息ID列表。
	List<String> mInitPushList = new ArrayList<String>();
	Looper mLooper = null;

	DataBaseHelper mDBHelper;

	public MessageReceiveHandler(SinaPushService service) {
		this.mIsRunning = false;
		mService = service;
		mContext = service.getApplicationContext();
		mDBHelper = new DataBaseHelper(service);
		mPref = PreferenceUtil.getInstance(mService);
		packetProcessor = mService.getPacketProcessor();
		//初始化读取已缓存的推送ID
		initPushList();
		// The load runs on TaskExecutor, so this size may not yet include the cached IDs, and
		// isDuplicate may run before they arrive.
		LogUtil.debug("Cached Push list.size="+mInitPushList.size());
	}

	final void handleMessages() {
		LogUtil.debug("MessageReceiverHandler handleMessages...");
		while (mIsRunning) {
			if (null == queue) {
				return;
			}
			LogUtil.debug("--MessageReceiveHandler(" + queue.size() + ")->handleMessages---waiting");

			BaseMessage info = null;

			try {
				// Blocks until a message arrives; an interrupt from stop() ends this method.
				info = queue.take();
				PushLogger.getInstance().fileClose();
			}catch (InterruptedException e) {
				LogUtil.debug("mMsgQueue take interrupt : " + e.getMessage());
				PushLogger.getInstance().fileWarn("take fail", e);
				return;
			}

			LogUtil.debug("Handler dispatch ServiceMsg:[type=" + info.getType() + "]");

			// The message is already removed from the queue, so while the service is stopping it
			// is dropped, not kept.
			if (null != mService && mService.isStopping()) {
				LogUtil.warning("ignore messages when ShutDown");
				PushLogger.getInstance().fileError("service shutdown", null);
				continue;
			}

			final boolean handled = handleSdkMessage(info);
			if(handled){
				PushLogger.getInstance().fileRelease();
				LogUtil.info("SDK处理 一条下行消息完毕");
			}else{
				// Only payload messages are broadcast; any other type the SDK did not handle is
				// discarded.
				if (info instanceof PushPayloadMessage) {
					Intent i = new Intent();
					i.setPackage(mContext.getPackageName());
					i.putExtra("action", 10001);
					PushPayloadMessage taskMsg = (PushPayloadMessage)info;
					i.putExtra("KEY_MSG_MPS_PUSH_DATA", taskMsg.getPayload());
					//发送SDK透传广播
					i.setAction("com.sina.push.msg.broadcast." + mPref.getAppid());
					LogUtil.info("MessageReceiveHandler, 发送透传广播");
					mContext.sendBroadcast(i);
					PushDataPacket packet = taskMsg.getPayload();
					PushLogger.getInstance().fileWarnTagged(packet==null?"null":packet.getMsgID(), packet==null?"null":packet.getSrcJson());
				}
			}
		}
	}

	/*
	 * 将db中已收到的消息ID队列读取到内存，并将db中数据清空。
	 */
	private void initPushList() {
		TaskExecutor.getInstance().execute(new CachedPushListLoader(this));
	}

	/**
	 * 停止处理线程，并将内存中的已接收的消息列表保存到db。
	 */
	public void stop() {
		mIsRunning = false;
		if(mLooper != null){
			mLooper.quit();
		}
		if (mThread != null) {
			mThread.interrupt();
		}
		// Each ID becomes one row, which CachedPushListLoader reads back and deletes on the next
		// construction, so duplicate detection carries across restarts.
		for (int i = 0; i < mInitPushList.size(); i++) {
			ContentValues row = new ContentValues();
			row.put("msgid", mInitPushList.get(i));
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			db.insert("pushdata", null, row);
		}
	}

	boolean isRunning(){
		return mIsRunning;
	}

	public void start() {
		mIsRunning = true;
		mThread = new Thread(new MessageReceiveLoop(this));
		mThread.setName("Dispatch-message");
		mThread.start();
	}

	void insertMessage(BaseMessage aMsg) {
		if (null == queue || null == aMsg) {
			return;
		}
		LogUtil.debug("MessageReceiveHandler->insertMessage:[type=" + aMsg.getType() + "]");
		queue.add(aMsg);
		// The message is queued before the thread starts, so it is already waiting when the worker
		// first calls take.
		if (!isRunning()) {
			start();
		}
	}

	/**
	 * 缓存接收到的推送消息ID，防止重复
	 */
	private synchronized void addCachedPushId(String id) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		try {
			int maxSize = 100;
			// Keeps at most 100 IDs: when size is 100 or more, the oldest entries at index 0 are
			// removed until 99 remain, then the new ID makes 100. The loader appends without this
			// cap, so a list of 105 drops six here.
			while (mInitPushList.size() - maxSize + 1 > 0) {
				//去除已接收消息队列中过多的消息，保存最新的100条。
				mInitPushList.remove(0);
			}
			mInitPushList.add(id);
		}catch (Exception e) {
		}
	}

	/**
	 * 判断是否为重复消息
	 */
	public boolean isDuplicate(String id) {
		// A null or empty ID is never a duplicate and is not recorded; a new ID is recorded so a
		// second arrival returns true.
		if (!TextUtils.isEmpty(id) ) {
			if (mInitPushList.contains(id)) {
				// 收到重复的消息id，忽略。
				return true;
			} else {
				addCachedPushId(id);
			}
		}
		return false;
	}

	/**
	 * 处理由SDK自身负责的下行消息。
	 */
	private boolean handleSdkMessage(final BaseMessage aMsg) {
		int type = aMsg.getType();
		LogUtil.info("onHandle type=" + type);
		switch (type) {
			case 1002:
				PushPayloadMessage taskMsg = (PushPayloadMessage ) aMsg;
				// Type 1002 must be a PushPayloadMessage; a payload flagged for the app returns
				// false so handleMessages broadcasts it instead.
				if(taskMsg.getPayload().isHandleByApp()){
					return false;
				}
				PushDataPacket packet = taskMsg.getPayload();
				//传递给PacketProcessor处理
				packetProcessor.processPacket(packet);
				LogUtil.debug("SDK onHandle...serviceMsg [type=" + type + "]");
				return true;
		}
		return false;
	}
}
