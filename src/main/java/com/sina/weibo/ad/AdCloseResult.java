package com.sina.weibo.ad;

/**
 * How a clicked flash ad was closed: 1 in nullClickRect when no click area was hit, and the
 * trigger type of the area that was (-1 for none).
 */
public class AdCloseResult {

    public int nullClickRect;
    public int adTriggerType;

    public AdCloseResult(int nullClickRect, int adTriggerType) {
        this.nullClickRect = nullClickRect;
        this.adTriggerType = adTriggerType;
    }

    public int getNullClickRect() {
        return nullClickRect;
    }

    public int getAdTriggerType() {
        return adTriggerType;
    }
}
