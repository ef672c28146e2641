/*
 * Describes a page attached to a post, such as a product or a super topic, with its link, image,
 * name, description, type, action log and buttons. It is filled either from a JSON object through
 * initFromJsonObject or through setters. Two static helpers convert between it and WbProduct. Both
 * equals and hashCode rest on the url alone.
 */
package com.sina.wbsupergroup.sdk.models;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MBlogExtendPage extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 1707838484260758644L;
    public static final String URL ="url";
    public static final String IMG ="img";
    public static final String NAME ="name";
    public static final String DESC ="desc";
    public static final String TYPE ="type";
    public static final String BUTTONS ="buttons";
    public String url;
    public String img;
    public String name;
    public String desc;
    public int type;
    /**
     * Wraps the action log text. getActionlog reads its content, or gives "" while it is null, and
     * setActionlog creates it on first use.
     */
    public ActionLogForGson actionlog;
    /**
     * Known values of type. Parsing stores whatever integer the JSON holds and defaults to 0,
     * which is TYPE_PRODUCT, when the key is absent.
     */
    public static final int TYPE_PRODUCT = 0;
    public static final int TYPE_SUPERTOPICT = 1;
    public List<JsonButton> buttons;
    public MBlogExtendPage(){}
    public MBlogExtendPage(String jsonString) {
        super(jsonString);
    }

    public MBlogExtendPage(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Two pages are equal when their urls match, and two null urls count as equal. The exact class
     * check means a subclass instance never equals a plain page.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()){
            return false;
        }
        MBlogExtendPage t = (MBlogExtendPage) o;
        return this.url == null ? t.getUrl() == null : this.url.equals(t.getUrl());
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

    /**
     * Copies the shared fields into a new product. No price is set, because a page carries only
     * the formatted description.
     */
    public static WbProduct commonPageToProduct(MBlogExtendPage commonPage){
        WbProduct product = new WbProduct();
        product.setName(commonPage.name);
        product.setImg(commonPage.img);
        product.setUrl(commonPage.url);
        product.setDesc(commonPage.desc);
        product.setType(commonPage.type);
        product.setButtons(commonPage.buttons);
        return product;
    }

    /**
     * @param product 商品对象
     * @return 通用页面对象
     */
    public static MBlogExtendPage productToExtendPage(WbProduct product){
        MBlogExtendPage page = new MBlogExtendPage();
        page.setName(product.getName());
        page.setImg(product.getImg());
        // The description becomes the price with a yuan sign in front, so a price of 25 yields
        // "¥25".
        page.setDesc("¥" + product.getPrice());
        page.setType(product.getType());
        page.setUrl(product.getUrl());
        page.setButtons(product.getButtons());
        return page;
    }

    public String getActionlog() {
        return actionlog != null?actionlog.content:"";
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject json) {
        url = json.optString(URL);
        img = json.optString(IMG);
        name = json.optString(NAME);
        desc = json.optString(DESC);
        type = json.optInt(TYPE);
        // The holder is always created, so after parsing getActionlog returns the JSON string, or
        // "" when the key is missing.
        final String actionlog = "actionlog";
        this.actionlog = new ActionLogForGson();
        this.actionlog.content = json.optString(actionlog);
        // A fresh list replaces any earlier buttons. Array entries that are not JSON objects are
        // skipped.
        buttons = new ArrayList<>();
        JSONArray ja = json.optJSONArray(BUTTONS);
        if(ja!=null){
            for(int i = 0;i<ja.length();i++){
                JSONObject jo = ja.optJSONObject(i);
                if(jo!=null){
                    buttons.add(new JsonButton(jo));
                }
            }
        }
        return this;
    }

    public void setActionlog(String actionlog) {
        if(this.actionlog == null){
            this.actionlog = new ActionLogForGson();
        }
        this.actionlog.content = actionlog;
    }

    /**
     * Keeps the page's own list and copies the given elements into it, so later changes to the
     * caller's list do not show here. The argument must not be null, because addAll rejects null.
     */
    public void setButtons(List<JsonButton> buttons) {
        if(this.buttons == null){
            this.buttons = new ArrayList<>();
        }
        this.buttons.clear();
        this.buttons.addAll(buttons);
    }

    public List<JsonButton> getButtons() {
        return buttons;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
