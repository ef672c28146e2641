package com.sina.push.service;

import com.sina.push.utils.LogUtil;

class ServiceShutdownTask implements Runnable{
	final SinaPushService service;
	ServiceShutdownTask(SinaPushService s){
		service = s;
	}
	
	@Override
	public void run() {
		// started is set just before the check, so the alarm cleanup depends only on alarmManager being
		// non-null. Errors there are logged, not rethrown.
		service.started = true;
		service.stopSelf();
		try {
			if (null != service.alarmManager && service.started) {
				service.alarmManager.unregisterReceiver();
				service.alarmManager.cancelAll();
			}
		} catch (Exception e) {
			LogUtil.error("SinaPushService PushAlarmManager error", e);
			e.printStackTrace();
		}
	}
}
