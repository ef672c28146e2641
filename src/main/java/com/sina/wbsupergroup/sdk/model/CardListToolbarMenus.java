/*
 * Parses a toolbar menu block whose type field chooses the shape of menus. Type 0 reads an array
 * into a list of JsonButton, and type 1 maps one object onto a ToolBar through Gson.
 * getToolbarData returns the result untyped, so callers must check getType before casting, and any
 * other type, or a menus value of the wrong shape, leaves data null.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.weibo.lightning.widget.toolbar.ToolBar;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardListToolbarMenus extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 5281914494979625400L;
    public static final int HANDLER_TYPE_DEFAULT = 0;  // 默认处理
    public static final int HANDLER_TYPE_ARTICLE = 1;  // 文章
    public static final int HANDLER_TYPE_SEARCH = 2;  // 搜索

    public static final int TYPE_JSONBUTTON = 0 ;
    public static final int TYPE_TOOLBUTTON = 1 ;

    public static final String ARTICLE_HANDLER_CLASS = "com.sina.weibo.qadetail.controller.GuideFollowController";


    private int type ;
    private int handlerType;
    private Object data ;

    public CardListToolbarMenus() {
        super();
    }

    public CardListToolbarMenus(JSONObject jsonObject) {
        // Calls initFromJsonObject directly rather than handing the object to the JsonDataObject
        // constructor.
        initFromJsonObject(jsonObject);
    }

    public CardListToolbarMenus(String jsonStr) {
        initFromJsonString(jsonStr);
    }

    public int getType() {
        return type;
    }

    public int getHandlerType() {
        return handlerType;
    }

    public Object getToolbarData() {
        return data ;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        type  = jsonObject.optInt("type", 0);
        // handler_type falls back to HANDLER_TYPE_DEFAULT when the key is absent.
        handlerType = jsonObject.optInt("handler_type", HANDLER_TYPE_DEFAULT);
        if ( type == TYPE_JSONBUTTON ) {
            JSONArray buttons = jsonObject.optJSONArray("menus");
            if ( buttons != null  ) {
                // Entries that are not objects are skipped, so the list can be shorter than the
                // array.
                ArrayList<Object> list = new ArrayList<>();
                for (int i = 0 ; i < buttons.length() ;i++) {
                    JSONObject menuObject = buttons.optJSONObject(i);
                    if (menuObject != null) {
                        JsonButton button = new JsonButton(menuObject);
                        list.add(button);
                    }
                }
                this.data  =  list ;
            }
        } else if ( type == TYPE_TOOLBUTTON) {
            JSONObject toolButton = jsonObject.optJSONObject("menus");
            if ( toolButton != null ) {
                ToolBar toolBar = GsonUtils.fromJson(toolButton.toString(), ToolBar.class);
                this.data  = toolBar ;
            }
        }
        return this;
    }

}
