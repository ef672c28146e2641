/*
 * Opens the packet's target directly instead of posting a notification: prepare builds the Intent
 * from the packet, and show starts an activity with it.
 */
package com.sina.push.packetprocess;

import android.content.Context;
import android.content.Intent;

import com.sina.push.response.PushDataPacket;
import com.sina.push.utils.LogUtil;

public class SchemeProcess extends PacketProcess {
	private Intent intent;
	private Context context;
	public SchemeProcess(Context context, PushDataPacket packet) {
		super(context, packet);
		this.context	=	context;
		LogUtil.debug("SchemeProcess init");
	}
	
	@Override
	public void show(){
		// Without an Intent, because prepare did not run or built none, nothing is launched.
		if(this.intent==null){
			return;
		}
		LogUtil.debug("SchemeProcess open Scheme :"+intent.getAction());
		context.startActivity(this.intent);
	}

	@Override
	public void prepare() {
		 this.intent	=		createIntent(packet);
		
	}

	@Override
	public void release() {

	}

}
