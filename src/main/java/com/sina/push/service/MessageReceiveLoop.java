/*
 * Worker body for the receive thread: it publishes its Looper for stop(), calls handleMessages
 * repeatedly with 500 ms pauses while running, and clears the running flag on exit.
 */
package com.sina.push.service;

import android.os.Looper;

import com.sina.push.utils.LogUtil;

class MessageReceiveLoop implements Runnable{
    final MessageReceiveHandler owner;
    
    MessageReceiveLoop(MessageReceiveHandler m){ owner = m; }
    @Override
	public void run() {
		Looper.prepare();
		owner.mLooper = Looper.myLooper();
		try {
			while (owner.mIsRunning) {
				LogUtil.info("MessageReceiverHandler startHandle mIsRunning="
						+ (owner.mIsRunning));
				owner.handleMessages();
				Thread.sleep(500);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("MessageReceiveHandler ex:" + e.toString());
		} finally {
			owner.mIsRunning = false;
		}
		// When stop() has already quit mLooper, this returns at once.
		Looper.loop();
	}
}
