/*
 * Plain holder for one ad slot's display settings, with public fields, getters and setters; the
 * only derived value is getDiscountRatio.
 */
package com.sina.weibo.ad;

public class AdSlotConfig {
	public String title = null;
	public String subtitle = null;
	public long timestamp;
	public float alpha = 0.0f;
	public int order = 0;
	/**
	 * -1 is the default before any discount is set.
	 */
	public int discount = -1;
	public String extra = null;
	public int rank = 0;
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}
	
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	
	/**
	 * Turns a percentage discount into a price multiplier: discount 20 gives (100 - 20) / 100 =
	 * 0.8. The default -1 gives 1.01, and values above 100 give a negative ratio, since no range
	 * is enforced here.
	 */
	public float getDiscountRatio() {
		return (100 - discount) / 100.0f;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public float getAlpha() {
		return alpha;
	}
	
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public int getRank() {
		return rank;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public int getDiscount() {
		return discount;
	}

	public int getOrder() {
		return order;
	}

	public String getExtra() {
		return extra;
	}
}
