/*
 * Builds the view shown for each notice in a looping marquee: a single-line, 13dp, gray TextView
 * filled with the notice text.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.sina.wbsupergroup.card.model.NoticeItem;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.widget.marquee.AbstractMarqueeManager;

public class CardLoopMarqueeAdapter extends AbstractMarqueeManager<TextView, NoticeItem> {


    @Override
    public TextView generateItemView(NoticeItem noticeItem) {
        // mContext comes from AbstractMarqueeManager and must be set before views are generated.
        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setTextColor(mContext.getResources().getColor(R.color.common_gray_32));
        // One line with the end ellipsized, so long notices are cut off with an ellipsis rather
        // than wrapping.
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // A null item still yields an empty TextView, so the marquee always gets a view back.
        if (noticeItem != null) {
            textView.setText(noticeItem.text);
        }
        return textView;
    }
}
