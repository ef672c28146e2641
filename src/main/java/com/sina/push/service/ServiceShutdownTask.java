package com.sina.push.service;

import com.sina.push.utils.LogUtil;

class ServiceShutdownTask implements Runnable{
	final SinaPushService service;
	ServiceShutdownTask(SinaPushService s){
		service = s;
	}
	
	@Override
	public void run() {
		// mStarted is set just before the check, so the alarm cleanup depends only on mAm being
		// non-null. Errors there are logged, not rethrown.
		service.mStarted = true;
		service.stopSelf();
		try {
			if (null != service.mAm && service.mStarted) {
				service.mAm.unregisterReceiver();
				service.mAm.cancelAll();
			}
		} catch (Exception e) {
			LogUtil.error("SinaPushService PushAlarmManager error", e);
			e.printStackTrace();
		}
	}
}
