/*
 * Holds a rule for replacing a number with text: a bit flag for the scenarios it covers, a minimum
 * number and the text to show. initFromJsonObject fills it from org.json. Gson can also fill it
 * through the SerializedName keys, which match the keys read by hand. It is Serializable, so it
 * can be passed whole.
 */
package com.sina.wbsupergroup.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class NumberDisplayStrategy extends JsonDataObject implements Serializable {
    /**
     * The scenario constants are distinct bits (1, 2, 4), so a flag of 5 has the FORWARD and LIKE
     * bits set, and 0 means no scenario.
     */
    public static final int SCENARIO_NONE = 0;
    public static final int SCENARIO_FORWARD = 1;
    public static final int SCENARIO_COMMENT = 2;
    public static final int SCENARIO_LIKE = 4;
    @SerializedName("apply_scenario_flag")
    public int apply_scenario_flag;
    @SerializedName("display_text_min_number")
    public int display_text_min_number;
    @SerializedName("display_text")
    public String display_text;
    private static final long serialVersionUID = -9034966612405022390L;

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // A null object leaves every field unchanged. Missing keys give 0 for the numbers and an
        // empty string for the text.
        if (jsonObject != null) {
            apply_scenario_flag = jsonObject.optInt("apply_scenario_flag");
            display_text_min_number = jsonObject.optInt("display_text_min_number");
            display_text = jsonObject.optString("display_text");
        }
        return this;
    }

    public NumberDisplayStrategy() {

    }

    public NumberDisplayStrategy(JSONObject jsonObject) {
        super(jsonObject);
    }

    public NumberDisplayStrategy(String string) {
        super(string);
    }

    public int getApply_scenario_flag() {
        return apply_scenario_flag;
    }

    public String getDisplay_text() {
        return display_text;
    }

    public int getDisplay_text_min_number() {
        return display_text_min_number;
    }

    public void setApply_scenario_flag(int apply_scenario_flag) {
        this.apply_scenario_flag = apply_scenario_flag;
    }

    public void setDisplay_text(String display_text) {
        this.display_text = display_text;
    }

    public void setDisplay_text_min_number(int display_text_min_number) {
        this.display_text_min_number = display_text_min_number;
    }
}
