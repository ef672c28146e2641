/*
 * Abstract base for JSON beans that carry an int type; subclasses inherit the parsing of that
 * single field and the Serializable contract.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class CardExpandableBean extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int type;

    public int getType() {
        return type;
    }

    public CardExpandableBean() {
        super();
    }

    public CardExpandableBean(JSONObject jsonObject) {
        super(jsonObject);
    }

    public CardExpandableBean(String string) {
        super(string);
    }

    /**
     * Reads only type, defaulting to 0 when absent, and does not call the parent's parsing.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {

        type = jsonObject.optInt("type");

        return this;
    }

    public void setType(int type) {
        this.type = type;
    }
}
