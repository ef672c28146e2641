/*
 * A single shared factory that maps an expandable card's integer type to a bean parsed from JSON
 * and to the view that shows it. parse builds a DefinateLineBean only for types 0 and 1, and
 * returns null for any other type or for null JSON. createView returns a DefinateLineView for any
 * non-null bean.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;

import com.sina.wbsupergroup.card.model.CardExpandableBean;
import com.sina.wbsupergroup.card.model.DefinateLineBean;

import org.json.JSONObject;

public class CardExpandableFactory {
    public static final int TYPE_PRODUCT_MULTILINE = 2;

    private static CardExpandableFactory instance;

    /**
     * The instance is created lazily on the first call.
     */
    public static CardExpandableFactory getInstance() {
        if (instance == null) {
            instance = new CardExpandableFactory();
        }
        return instance;
    }

    private CardExpandableFactory() {
    }

    /**
     * 根据type创建View
     */
    public CardExpandableView createView(Context context, CardExpandableBean bean) {
        if (bean == null) {
            return null;
        }
        int type = bean.getType();
        // Every branch returns a DefinateLineView, so the type only matters in parse.
        switch (type) {
            case 0:
            case 1:{
                return new DefinateLineView(context);
            }
            case TYPE_PRODUCT_MULTILINE:
            default:
                return new DefinateLineView(context);
        }
    }

    /**
     * 根据JSON生成对应的Bean对象
     */
    public CardExpandableBean parse(JSONObject json) {
        CardExpandableBean bean = null;
        if (json != null) {
            // optInt gives 0 when "type" is absent, so JSON without a type is parsed as type 0.
            int type = json.optInt("type");
            switch (type) {
                case 0:
                case 1: {
                    bean = new DefinateLineBean(json);
                    break;
                }
                default:
                    bean = null;
            }
        }
        return bean;
    }


}
