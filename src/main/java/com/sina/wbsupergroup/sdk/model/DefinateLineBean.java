/*
 * A CardExpandableBean carrying a "content" string. Parsing fills content and then the inherited
 * type, and equality compares content alone.
 */
package com.sina.wbsupergroup.sdk.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.card.model.BaseJsonModel;
import com.sina.weibo.wcff.exception.WeiboParseException;

import org.json.JSONObject;

public class DefinateLineBean extends CardExpandableBean {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final int DEFINATE_LINE_TYPE = 1;

    private String content;

    public DefinateLineBean() {
        super();
    }

    public DefinateLineBean(JSONObject json) throws WeiboParseException {
        super(json);
    }

    public DefinateLineBean(String s) throws WeiboParseException {
        super(s);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject json) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 8094, new Class[]{JSONObject.class}, BaseJsonModel.class);
        if (proxyResult.isSupported) {
            return (BaseJsonModel) proxyResult.result;
        }
        content = json.optString("content");
        // Content is read first; the base class then reads "type" and returns this object.
        return super.initFromJsonObject(json);
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 8095, new Class[]{Object.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Equal only to another DefinateLineBean whose content is equal by String.equals. The type
        // isn't compared, so beans with content "a" and types 0 and 1 count as equal.
        return !(o instanceof DefinateLineBean) || o == null || !getContent().equals(((DefinateLineBean) o).getContent()) ? false : true;
    }
}
