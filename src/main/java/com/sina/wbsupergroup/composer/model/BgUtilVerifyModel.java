package com.sina.wbsupergroup.composer.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The server's check of a background card's text: whether it may be sent, and the prompt to show
 * when it may not.
 */
public class BgUtilVerifyModel implements Serializable {
    @SerializedName("result")
    private boolean result;

    @SerializedName("prompt")
    private String prompt;

    public boolean getResult() {
        return result;
    }

    public String getPrompt() {
        return prompt;
    }
}
