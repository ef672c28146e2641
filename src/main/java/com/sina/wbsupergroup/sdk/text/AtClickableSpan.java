/*
 * Makes a mention in status text clickable: a tap opens the named user's profile, passing the
 * topic id of the attached status when there is one. An optional link colour replaces the
 * inherited link style.
 */
package com.sina.wbsupergroup.sdk.text;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.LaunchUtils;
import com.sina.wbsupergroup.sdk.utils.WeiboClicker;

/**
 * @功能：微博ClickableSpan重写类
 * **/
public class AtClickableSpan extends WeiboClicker {
	/**
	 * Zero means no custom colour, and updateDrawState then falls back to the superclass, so zero
	 * itself can never be used as an explicit colour.
	 */
	private int mLinkClickColor;

	private String nickName;
	private Status mBlog;

	public AtClickableSpan(Context context, String name, Status blog) {
		super(context);
		this.nickName = name;
		this.mBlog = blog;
	}

	public AtClickableSpan(Context context, String name) {
		super(context);
		this.nickName = name;
	}

	public AtClickableSpan(Context context, String name, Status blog,
			int linkColor) {
		this(context, name, blog);
		this.mLinkClickColor = linkColor;
	}

	@Override
	public void onClick(View view) {
		Status mblog = mBlog;
		if (mblog != null && !TextUtils.isEmpty(mblog.getMark())) {
			mblog.getMblogType();
			mblog.getMark();
		}

		Context context= getContext();
		if(context==null){
			return;
		}
		// With no status, as after the two-argument constructor, the topic id passed is null.
		LaunchUtils.goProfile(context, nickName, true, mblog != null ? mblog.getTopicId() : null);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		if (mLinkClickColor != 0) {
			ds.setUnderlineText(false);
			ds.setColor(mLinkClickColor);
		} else {
			super.updateDrawState(ds);
		}
	}
}
