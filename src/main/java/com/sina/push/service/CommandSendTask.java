/*
 * Runnable holding one Command, fixed at construction, that it sends through the alarm receiver's
 * manager's channel whenever run() executes.
 */
package com.sina.push.service;

import com.sina.push.model.Command;
import com.sina.push.utils.LogUtil;

class CommandSendTask implements Runnable{
	final PushAlarmManager.AlarmReceiver receiver;
	final Command command;
	
	CommandSendTask(PushAlarmManager.AlarmReceiver r, Command cmd){
		receiver = r;
		command = cmd;
	}
	@Override
	public void run() {
		LogUtil.info("收到了检测长连接运行情况的广播后发送指令602-1");
		receiver.manager.channel.send(command);
	}
}
