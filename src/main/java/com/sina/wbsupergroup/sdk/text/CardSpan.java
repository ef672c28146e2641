package com.sina.wbsupergroup.sdk.text;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sina.wbsupergroup.foundation.gallery.util.GalleryBuilder;
import com.sina.wbsupergroup.sdk.log.ActionLog;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.MblogCard;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.WeiboClicker;
import com.sina.weibo.wcff.utils.SchemeUtils;

/**
 * @功能：微博ClickableSpan重写类
 * **/
public class CardSpan extends WeiboClicker {

	private String sourceType;

	public CardSpan(Context context, String url, MblogCard card, Status blog,
			String sourceType) {
		super(context);
		this.card = card;
		this.mblog = blog;
		this.sourceType = sourceType;
	}

	private MblogCard card;
	private Status mblog;

	/**
	 * Opens the full-screen gallery over all of the card's pictures, starting at index pos; it
	 * does nothing without a context or without pictures.
	 */
	private void viewBigsizeBmp(int pos) {
		Context ctx = getContext();
		if (ctx == null) {
			return;
		}

		if (card != null && !card.getPicInfosList().isEmpty()) {
			new GalleryBuilder(ctx)
					.setPicInfoList(card.getPicInfosList())
					.setShowIndex(pos).go();
		}
	}

	@Override
	public void onClick(View widget) {
		Context context = getContext();
		if (context == null) {
			return;
		}

		ActionLog actlog = card != null ? card.actlog : null;
		if(actlog!=null&&actlog.getLog()!=null){
			LogHelper.log(context,card.actlog.getLog());
		}

		// Pictures win over URLs, so a card with both images and an original URL opens the
		// gallery.
		if (card != null && !card.getPicInfosList().isEmpty()) {
			viewBigsizeBmp(0);
		} else if (card != null && !TextUtils.isEmpty(card.getOri_url())) {
			String originUrl = card.getOri_url();
			if (TextUtils.isEmpty(originUrl)) {
				return;
			}
			SchemeUtils.openSchemeWithContext(context, originUrl);

		} else if (card != null
				&& card.getShort_url() != null
				&& !card.getShort_url().startsWith("local_v://")) {
			String shortUrl = card.getShort_url();
			if (TextUtils.isEmpty(shortUrl)) {
				return;
			}

			SchemeUtils.openSchemeWithContext(context, shortUrl);
		}
	}

	public MblogCard getCard() {
		return card;
	}

	private void urlCardClickAction(Context context, MblogCard card, String uri,
			String objectId, String objectType, boolean isOriUrl) {

	}
}
