/*
 * Runs one PacketProcess through prepare, show and release in that order and logs the elapsed
 * milliseconds. Nothing is caught, so an exception from prepare skips show, release and the log.
 */
package com.sina.push.packetprocess;

import com.sina.push.utils.LogUtil;

class PacketHandleTask implements Runnable {
	final PacketProcessor dispatcher;
	final PacketProcess process;
	@Override
	public void run() {
		if(process==null){
			return;
		}
		long start = System.currentTimeMillis();
		process.prepare();
		process.show();
		process.release();
		long delta = System.currentTimeMillis()-start;
		LogUtil.info("Push:[sdk handle="+delta+"]");
	}

	PacketHandleTask(PacketProcessor dispatcher, PacketProcess process) {
		this.dispatcher = dispatcher;
		this.process = process;
	}

}
