/*
 * Worker body for the send thread: it publishes its Looper, runs handleSendMessages with 500 ms
 * pauses, and always clears mIsRunning on exit.
 */
package com.sina.push.service;

import android.os.Looper;

import com.sina.push.utils.LogUtil;

class MessageSendLoop implements Runnable{
	final MessageSendHandler owner;

	MessageSendLoop(MessageSendHandler m){ owner = m; }
	@Override
	public void run() {
		try {
			Looper.prepare();
			owner.mLooper = Looper.myLooper();
			while (owner.mIsRunning) {
				LogUtil.debug("MessageSendHandler startHandle mIsRunning:"
						+ (owner.mIsRunning));
				owner.handleSendMessages();
				// When the interrupt flag is still set, as after stop() is called from the worker
				// itself, this sleep throws and the thread ends through the InterruptedException
				// catch.
				Thread.sleep(500);
			}
			Looper.loop();
		} catch (InterruptedException e) {
			LogUtil.info("MessageSendHandler InterruptedException");
		}catch(Throwable e){
			e.printStackTrace();
			LogUtil.error("MessageSendHandler ex:" + e.toString());
		}finally {
			owner.mIsRunning = false;
			LogUtil.info("finally mIsRunning"+owner.mIsRunning);
		}
	}
}
