/*
 * Extends the immersive head card with sign-in header fields, all read from a head_data object
 * after the parent class has parsed the same JSON. These are tip text and scheme, a button image,
 * descriptions and highlighted text, and a button operation with a toast, request URL and
 * animation name. Free and paid object ids come from the same object.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import org.json.JSONObject;

public class SingInHeadCard extends ImmersiveHeadCard {
    public static final String KEY_FREE_OBJ_IDS = "free_obj_ids";
    public static final String KEY_PAY_OBJ_IDS = "pay_obj_ids";

    public String tip_text;
    public String tip_scheme;
    public String scheme;
    public String btn_img;
    public String main_desc;
    public String highlighedText;
    public String desc;

    public String toast_text;
    public String request_url;
    public String lottie_name;

    public String freeObjIds;
    public String payObjIds;

    public SingInHeadCard(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // Parent parsing runs first, so the inherited fields are set before the head_data fields.
        super.initFromJsonObject(jsonObject);
        JSONObject headData = jsonObject.optJSONObject("head_data");
        // Without head_data every field below keeps its prior value, null on a new card, and the
        // method still returns this.
        if (headData != null) {
            tip_text = headData.optString("tip_text");
            tip_scheme = headData.optString("tip_scheme");
            scheme = headData.optString("scheme");
            btn_img = headData.optString("btn_img");
            main_desc = headData.optString("main_desc");
            highlighedText = headData.optString("highlighedText");
            desc = headData.optString("desc");

            JSONObject btn_operation = headData.optJSONObject("btn_operation");
            // The three button-operation fields are set only when btn_operation is a JSON object;
            // otherwise they are left untouched even though the rest of head_data was read.
            if (btn_operation != null) {
                toast_text = btn_operation.optString("toast_text");
                request_url = btn_operation.optString("request_url");
                lottie_name = btn_operation.optString("lottie_name");
            }

            // optString stores both id lists as plain strings, turning a non-string value into its
            // text; no splitting happens here.
            freeObjIds = headData.optString(KEY_FREE_OBJ_IDS);
            payObjIds = headData.optString(KEY_PAY_OBJ_IDS);
        }
        return this;
    }

}
