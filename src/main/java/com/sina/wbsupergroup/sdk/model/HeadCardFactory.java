/*
 * Builds the matching HeadCard for a header JSON object, from an explicit type or from its
 * head_type key, through one shared instance.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.exception.WeiboParseException;

import org.json.JSONObject;

/**
 * 生成头图实体的工厂
 */

public class HeadCardFactory {
    public static final int HEAD_LANDSCAPE_TAB = 0;
    public static final int HEAD_IMMERSION=1;

    /**
     * The holder's instance is created when getInstance first uses it, and JVM class
     * initialization runs that creation once.
     */
    private static class SingletonHolder {
        private static HeadCardFactory instance = new HeadCardFactory();
    }

    public static HeadCardFactory getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Type 0 builds a LandscapeTabHead and type 1 delegates to ImmersiveHeadFactory; any other
     * type, or a WeiboParseException (only printed), gives null.
     */
    public  HeadCard getHeadCardInfo(JSONObject jsonObject, int type) {
        HeadCard card = null;
        switch (type) {
            case HEAD_LANDSCAPE_TAB:
                try {
                    card = new LandscapeTabHead(jsonObject);
                } catch (WeiboParseException e) {
                    e.printStackTrace();
                }
                break;
            case HEAD_IMMERSION:
                try {
                    card= ImmersiveHeadFactory.getInstance().getHeadData( jsonObject);
                } catch (WeiboParseException e) {
                    e.printStackTrace();
                }
                break;

        }
        return card;
    }

    public HeadCard getHeadCardInfo(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        // A missing head_type reads as 0 and gives a landscape tab header, while {"head_type":5}
        // gives null.
        return getHeadCardInfo(jsonObject, jsonObject.optInt("head_type"));
    }

}
