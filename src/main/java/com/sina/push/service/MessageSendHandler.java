/*
 * Queues outbound messages and sends them from a dedicated worker thread that insertMessage starts
 * lazily. Before each take, the worker sends a 611 Command to query the channel. It blocks on the
 * queue only when the command's param reads "1"; otherwise it waits three seconds and stops itself
 * after repeated failures. Each taken message is routed by type to a send method. That method
 * wraps it in a Command with channel code 0 and a type-specific code and hands it to the matching
 * method of channel.getChannel().
 */
package com.sina.push.service;

import android.os.Looper;

import com.sina.push.channel.PushChannel;
import com.sina.push.gdid.NetworkMonitor;
import com.sina.push.message.BusinessMessage;
import com.sina.push.message.ClickFeedBackMessage;
import com.sina.push.message.DeleteFeedBackMessage;
import com.sina.push.message.HeartBeatMessage;
import com.sina.push.message.ReverseHeartBeatMessage;
import com.sina.push.message.SmartHeartBeatMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.Command;
import com.sina.push.service.message.BaseMessage;
import com.sina.push.service.message.BusinessServiceMessage;
import com.sina.push.service.message.BusinessTask;
import com.sina.push.service.message.ClickFeedBackServiceMessage;
import com.sina.push.service.message.DeleteFeedBackServiceMessage;
import com.sina.push.service.message.HeartBeatServiceMessage;
import com.sina.push.service.message.ReverseHeartBeatServiceMessage;
import com.sina.push.service.message.SmartHeartBeatServiceMessage;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.MpsLog;
import com.sina.push.utils.PreferenceUtil;

import java.util.concurrent.LinkedBlockingQueue;

public class MessageSendHandler {
	private LinkedBlockingQueue<BaseMessage> queue = new LinkedBlockingQueue<BaseMessage>();
	private SinaPushService mService = null;
	private PushChannel channel;
	private PreferenceUtil mPref = null;
	volatile boolean mIsRunning;
	private Thread mThread = null;
	private MpsLog mpsLog;
	/**
	 * Counts waits for a ready channel across iterations; it is reset only when it triggers
	 * stop().
	 */
	private int mCount = 0;

	/**
	 * Set by MessageSendLoop so stop() can quit the worker's Looper.
	 */
	Looper mLooper = null;

	public MessageSendHandler(SinaPushService service, PushChannel channel) {
		this.mIsRunning = false;
		mService = service;
		this.channel = channel;
		mPref = PreferenceUtil.getInstance(mService);
		mpsLog = mPref.getMPSLog();
	}

	final void handleSendMessages() {
		LogUtil.debug("MessageSendHandler handleSendMessages...");
		if (null == queue) {
			return;
		}
		while (mIsRunning) {
			LogUtil.debug("--MessageSendHandler(" + queue.size()	+ ")--->handleMessages---waiting");
			BaseMessage info = null;
			// 查询内部通道状态，结果写入command的参数
			Command command = new Command();
			// With an UNKNOW network status no query is sent, so the branch below rests on the
			// param of a fresh Command.
			if (mPref.getNetStatus() != NetworkMonitor.NetStatus.UNKNOW) {
				command.setChannelCode(0);
				command.setCmdCode(611);
				if (channel!=null) {
					channel.send(command);
				}
			}
			try {
					LogUtil.info("mMsgQueue mService channel state:"+command.getParam());
				// Only a "1" param lets the worker block on take; any other value leaves info
				// null, so the dispatch below is skipped and the next pass queries again.
				if("1".equals(command.getParam())){
					LogUtil.info("able to acquire upload message");
					// An interrupt while blocked here ends the method through the outer catch.
					info = queue.take();
				}else{
					
					try {
						// A session starts on the first failed check. mCount++ compares the old
						// value, so the pass where mCount is 11 (the twelfth wait of about 3 s)
						// calls stop(). That ends the loop and interrupts this same thread.
						if (mCount == 0) {
							mpsLog.startSession();
						}
						// An interrupt during this sleep lands in the inner catch, not the outer
						// one, so the loop continues and rechecks mIsRunning.
						Thread.sleep(3000);
						LogUtil.info("内部通道查询次数mCount="+mCount);
						if (mCount++ > 10) {
							LogUtil.debug("内部通道查询次数mCount:"+mCount+"大于10:停止消息处理");
							mCount = 0;
							stop();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					
					if(mPref.getNetStatus() != NetworkMonitor.NetStatus.UNKNOW){
						LogUtil.info("unable to acquire upload message, because connection is not ready!");
					}
				}
			} catch (InterruptedException e) {
				LogUtil.debug("mMsgQueue take interrupt : " + e.getMessage());
				return;
			}

			// A message already taken is dropped when the service is stopping.
			if (null != mService && mService.isStopping()) {
				LogUtil.warning("ignore message when ShutDown");
				continue;
			}
			// dispatch messages.
			if (channel.getChannel() != null && null != info) {
				LogUtil.info("MessageSendHandler dispatch messages! Msg type = " + info.getType());
				if (info.getType() == 1003) {
					sendBusinessMessage(((BusinessTask) info).getMessage());
				} else if (info.getType() == 1006) {
					sendUploadMessage(((BusinessServiceMessage) info).getMessage());
				} else if (info.getType() == 1007) {
					sendHeartBeatMessage(((HeartBeatServiceMessage) info).getMessage());
				} else if (info.getType() == 1008) {
					sendClickFeedBackMessage(((ClickFeedBackServiceMessage) info).getMessage());
				} else if (info.getType() == 1009) {
					sendDeleteFeedBackMessage(((DeleteFeedBackServiceMessage) info).getMessage());
				} else if (info.getType() == 1010) {
					sendReverseHeartBeatMessage(((ReverseHeartBeatServiceMessage) info).getMessage());
				} else if (info.getType() == 1011) {
					LogUtil.info("从消息队列提取到智能心跳数据发送上行消息给服务器。");
					sendSmartHeartBeatMessage(((SmartHeartBeatServiceMessage) info).getMessage());
				}
			}
		}
	}

	/**
	 * Clears pending messages as well as stopping, so anything queued is lost; the interrupt wakes
	 * a worker blocked in take.
	 */
	public void stop(){
		mpsLog.setPaused(true);
		mpsLog.endSession();
		mIsRunning = false;
		queue.clear();
		if(mLooper != null){
			mLooper.quit();
		}
		mThread.interrupt();
	}

	public void start() {
		mIsRunning = true;
		mpsLog.setPaused(false);
		mThread = new Thread(new MessageSendLoop(this));
		mThread.setName("Dispatch-message");
		mThread.start();
	}

	public void insertMessage(BaseMessage aMsg) {
		LogUtil.debug("--MessageSendHandler->insertMessage---");
		if (null == queue || null == aMsg) {
			return;
		}
		// Here the thread is started before the message is added; the unbounded queue holds the
		// message until take.
		if (!isRunning()) {
			start();
		}
		queue.add(aMsg);
	}

	/**
	 * 发送业务上行消息。
	 */
	private void sendBusinessMessage(BusinessMessage msg) {
		LogUtil.debug("发送上传业务消息" + msg.toString());
		// Business tasks go out as command 613 through sendBusiness; the other send methods differ
		// only in code and channel method.
		Command command = new Command();
		command.setChannelCode(0);
		command.setCmdCode(613);
		command.setExtra(msg);
		channel.getChannel().sendBusiness(command);
	}

	private void sendUploadMessage(UploadMessage taskMsg) {
		Command command = new Command();
		command.setChannelCode(0);
		command.setCmdCode(608);
		command.setExtra(taskMsg);
		channel.getChannel().sendUpload(command);
	}

	private void sendHeartBeatMessage(HeartBeatMessage taskMsg) {
		Command command = new Command();
		command.setChannelCode(0);
		command.setCmdCode(615);
		command.setExtra(taskMsg);
		channel.getChannel().sendHeartBeat(command);
	}

	private void sendClickFeedBackMessage(ClickFeedBackMessage taskMsg) {
		Command command = new Command();
		command.setChannelCode(0);
		command.setCmdCode(616);
		command.setExtra(taskMsg);
		channel.getChannel().sendClickFeedBack(command);
	}

	private void sendDeleteFeedBackMessage(DeleteFeedBackMessage taskMsg) {
		Command command = new Command();
		command.setChannelCode(0);
		command.setCmdCode(617);
		command.setExtra(taskMsg);
		channel.getChannel().sendDeleteFeedBack(command);
	}
	/*
	 * send reverse heartbeat
	 */
	private void sendReverseHeartBeatMessage(ReverseHeartBeatMessage message) {
		Command command = new Command();
		command.setChannelCode(0);
		command.setCmdCode(622);
		command.setExtra(message);
		channel.getChannel().sendReverseHeartBeat(command);
	}
	
	/**
	 * 发送智能心跳包
	 */
	private void sendSmartHeartBeatMessage(SmartHeartBeatMessage message){
		LogUtil.info("通过MPS通道发送智能心跳数据");
		Command command = new Command();
		command.setChannelCode(0);
		command.setCmdCode(623);
		command.setExtra(message);
		channel.getChannel().sendSmartHeartBeat(command);
	}

	public void clearMessages(){
		queue.clear();
	}

	boolean isRunning(){
		return mIsRunning;
	}
}
