/*
 * Expandable-line bean that adds a content string on top of CardExpandableBean and compares
 * instances by that content.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import org.json.JSONObject;

public class DefinateLineBean extends CardExpandableBean {

    public static final int DEFINATE_LINE_TYPE = 1;

    private String content;

    public DefinateLineBean() {
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // Content is read first, then the rest of the parse is delegated to CardExpandableBean,
        // whose return value is returned.
        content = jsonObject.optString("content");
        return super.initFromJsonObject(jsonObject);
    }

    public DefinateLineBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    public DefinateLineBean(String json) {
        super(json);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so only a DefinateLineBean gets past here; equality is
        // then case-sensitive string equality of the two contents.
        if (obj instanceof DefinateLineBean) {
            if (obj != null) {
                String ownContent = getContent();
                return ownContent.equals( ((DefinateLineBean) obj).getContent());
            }
        }
        return false;
    }
}
