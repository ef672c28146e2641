/*
 * Makes a topic in status text clickable. With no schema, a tap opens the topic page by its name.
 * Once setSchema has set a non-empty schema, the tap is routed to that URI instead: through the
 * router context when the Context yields one, and through plain navigation otherwise.
 */
package com.sina.wbsupergroup.sdk.text;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.LaunchUtils;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.utils.WeiboClicker;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcff.WeiboContext;

/**
 * @功能：微博ClickableSpan重写类
 * **/
public class TopicClickableSpan extends WeiboClicker {

	private String topic;
	private Status mBlog;
	private String mSchema;

	public TopicClickableSpan(Context context, String topic, Status blog) {
		super(context);
		this.topic = topic;
		this.mBlog = blog;
	}

	@Override
	public void onClick(View view) {
		Context context=getContext();

		if(context==null){
			return;
		}

		if (TextUtils.isEmpty(mSchema)) {
			LaunchUtils.gotTopicPage(context, topic);
		} else {
			WeiboContext wbContext = Utils.getWBContextFromContext(getContext());
			if (wbContext != null) {
				Router.getInstance().build(Uri.parse(mSchema)).navigation(wbContext);
			} else {
				Router.getInstance().build(Uri.parse(mSchema)).navigationNormally(getContext());
			}

		}
	}

	/**
	 * This may be called after construction; a null or empty value brings back the topic-page
	 * behaviour.
	 */
	public void setSchema(String schema) {
		mSchema = schema;
	}
}
