/*
 * A serializable text model for list items that holds plain text, an HTML form and a click action,
 * and builds a styled CharSequence for display. Both highlight and parseSpannable overwrite
 * spannedText from the raw fields, so whichever runs last decides what is shown. provideAction
 * hands the action to callers that run operations.
 */
package com.sina.wbsupergroup.foundation.items.models;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.wbsupergroup.foundation.operation.interfaces.IActionProvider;
import com.sina.wbsupergroup.foundation.operation.interfaces.ISpannableParsable;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.spannableparse.ParseManager;

import java.io.Serializable;

public class TextItem implements
        IActionProvider, ISpannableParsable, Serializable {

    private static final long serialVersionUID = 5238500783805082445L;
    @SerializedName("text")
    public String text;

    @SerializedName("textHtml")
    public String textHtml;

    /**
     * Marked transient, so serialization drops it and it must be rebuilt by parseSpannable or
     * highlight afterwards.
     */
    public transient CharSequence spannedText;

    @SerializedName("action")
    public CommonAction action;

    @SerializedName("timeFormat")
    public String timeFormat;

    @SerializedName("numberFormat")
    public int numberFormat;

    @SerializedName("time")
    public String time;

    public static final int NUMBER_FORMAT_NONE = 0;
    public static final int NUMBER_FORMAT_VALID = 1;

    /**
     * Colors only the first match of seg. With text "hello world" and seg "world", index is 6 and
     * the span covers 6 to 11. A null seg throws, and an empty seg matches at 0 with a zero-length
     * span.
     */
    public void highlight(String seg) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int index = text.indexOf(seg);
        if (-1 == index) {
            return;
        }

        SpannableStringBuilder spb = new SpannableStringBuilder(text);
        spb.setSpan(new ForegroundColorSpan(0xffff0000),
                index,
                index + seg.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedText = spb;
    }

    @Override
    public void parseSpannable(WeiboContext context, boolean needText, boolean useHtml) {
        // needText with non-empty text takes precedence over HTML. If neither branch applies,
        // spannedText keeps its previous value.
        if (needText && !TextUtils.isEmpty(text)) {
            spannedText = ParseManager.analysisContent(context, text, null);
        } else if (useHtml && !TextUtils.isEmpty(textHtml)) {
            spannedText = Html.fromHtml(textHtml);
        }
    }

    @Override
    public CommonAction provideAction() {
        return action;
    }
}
