/*
 * Abstract JSON model base whose initFromJsonObject reads an integer "type" into a field exposed
 * through getType. Subclasses such as DefinateLineBean parse their own fields first and then call
 * it, so each of them also carries a type.
 */
package com.sina.wbsupergroup.sdk.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.card.model.BaseJsonModel;
import com.sina.weibo.wcff.exception.WeiboParseException;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class CardExpandableBean extends BaseJsonModel implements Serializable{

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;

    protected int type;

    public CardExpandableBean() {
        super();
    }

    public CardExpandableBean(JSONObject json) throws WeiboParseException {
        super(json);
    }

    public CardExpandableBean(String s) throws WeiboParseException {
        super(s);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject json) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 8051, new Class[]{JSONObject.class}, BaseJsonModel.class);
        if (proxyResult.isSupported) {
            return (BaseJsonModel) proxyResult.result;
        }
        // optInt yields 0 when "type" is missing or can't be read as a number, so an absent type
        // reads as 0.
        type = json.optInt("type");
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
