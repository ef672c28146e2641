/*
 * Holds one product parsed from JSON, with equality and hashing based only on the id.
 * initFromJsonObject fills id, cc_oid, url, img, name, desc, price, number, type and the button
 * list from a JSONObject. The remaining fields (big_img, page_id, title, taobaoLink, cost,
 * productSpec, isChecked, is_added, createType) keep their defaults until their setters run.
 * Because equals and hashCode read only id, products behave as one key in hash-based collections
 * whenever their ids match.
 */
package com.sina.wbsupergroup.sdk.models;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WbProduct extends JsonDataObject implements Serializable {
    /**
     * JSON key names; initFromJsonObject looks its values up by these constants except for cc_oid,
     * which it reads by literal.
     */
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_PIC = "pic";
    public static final String NUMBER = "number";
    public static final String TYPE = "type";
    public static final String IMG = "img";
    public static final String NAME = "name";
    public static final String DESC = "desc";
    public static final String PRICE = "price";
    public static final String BIG_IMG = "big_img";
    public static final String BUTTONS = "buttons";
    public static final String ID = "id";
    public static final String IS_ADDED = "is_added";
    public static final String URL = "url";
    public static final String TITLE = "title";
    private static final long serialVersionUID = 1707838484260758644L;

    public String img;
    public String name;
    public String desc;
    public String price;
    public String big_img;
    public String id;
    public String url;
    /**
     * Starts at -1 and parsing does not touch it, so -1 remains until setIs_added is called.
     */
    public int is_added = -1;
    public int number;
    public int type; //商品类型
    /**
     * Null for an instance made with the no-arg constructor until setButtons or initFromJsonObject
     * creates a list.
     */
    public List<JsonButton> buttons;
    public String cc_oid;
    public String page_id;
    private List<WbProductSpec> productSpec;

    private String title;

    private String taobaoLink;

    private float cost;
    private boolean isChecked = false;

    /**
     * 商品初次创建类型
     */
    private String createType = "default";

    /**
     * Two products are equal when both ids are null or both ids are equal strings, whatever their
     * other fields hold; the getClass check keeps a subclass instance from ever equaling a plain
     * WbProduct.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        String otherId = ((WbProduct) obj).getId();
        return this.id == null ? otherId == null : this.id.equals(otherId);
    }

    /**
     * Matches equals: equal ids give equal hashes, and a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public WbProduct() {
    }


    public WbProduct(String source) {
        super(source);
    }

    public WbProduct(JSONObject object) {
        super(object);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // optString yields an empty string for a missing key, so a parsed product without an id
        // gets "" rather than null, and two such products compare equal.
        this.id = jsonObject.optString(WbProduct.ID);
        this.cc_oid = jsonObject.optString("cc_oid");
        this.url = jsonObject.optString(WbProduct.URL);
        this.img = jsonObject.optString(WbProduct.IMG);
        this.name = jsonObject.optString(WbProduct.NAME);
        this.desc = jsonObject.optString(WbProduct.DESC);
        this.price = jsonObject.optString(WbProduct.PRICE);
        // optInt yields 0 when the key is missing or cannot be read as a number; the same holds
        // for type below.
        this.number = jsonObject.optInt(WbProduct.NUMBER);
        this.type = jsonObject.optInt(WbProduct.TYPE);
        // A fresh list on every parse drops any buttons from an earlier call; array entries that
        // are not JSON objects are skipped.
        this.buttons = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray(WbProduct.BUTTONS);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject btnObj = jsonArray.optJSONObject(i);
                if (btnObj != null) {
                    buttons.add(new JsonButton(btnObj));
                }
            }
        }
        // Returns the same instance so the call can be chained.
        return this;
    }

    public String getBigImg() {
        return big_img;
    }

    public List<JsonButton> getButtons() {
        return buttons;
    }

    public float getCost() {
        return cost;
    }

    public String getCreateType() {
        return createType;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getIs_added() {
        return is_added;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Exposes cc_oid under a shorter accessor name; setOid writes the same field.
     */
    public String getOid() {
        return cc_oid;
    }

    public String getPageId() {
        return page_id;
    }

    public String getPrice() {
        return price;
    }

    public List<WbProductSpec> getProductSpec() {
        return productSpec;
    }

    public String getTaobaoLink() {
        return taobaoLink;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBigImg(String big_img) {
        this.big_img = big_img;
    }

    /**
     * Copies the elements into the held list instead of keeping the caller's list, so later
     * changes to the argument do not show here; a null argument makes addAll throw
     * NullPointerException.
     */
    public void setButtons(List<JsonButton> buttons) {
        if (this.buttons == null) {
            this.buttons = new ArrayList<>();
        }
        this.buttons.clear();
        this.buttons.addAll(buttons);
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public void setCreateType(String createType) {
        this.createType = createType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIs_added(int is_added) {
        this.is_added = is_added;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOid(String oid) {
        this.cc_oid = oid;
    }

    public void setPageId(String page_id) {
        this.page_id = page_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Keeps the given list reference itself, so the caller and this product share it.
     */
    public void setProductSpec(List<WbProductSpec> productSpec) {
        this.productSpec = productSpec;
    }

    public void setTaobaoLink(String taobaoLink) {
        this.taobaoLink = taobaoLink;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
