/*
 * Shows a line of text split around an "@name " mention of a given user, with the mention itself
 * removed. The text before the mention goes in beforeView and the text after it in afterView. When
 * no mention is found, the whole text goes in afterView. onMeasure then limits afterView to the
 * width that beforeView leaves over. The styling setters apply to both text views.
 */
package com.sina.wbsupergroup.pagecard.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.feed.R;
import com.sina.weibo.core.utils.LogUtil;
import com.sina.weibo.wcff.account.model.JsonUserInfo;

public class UserStructTextView extends LinearLayout {

    private TextView beforeView;
    private TextView afterView;


    public UserStructTextView(Context context) {
        super(context);
        // Both constructors inflate the children here, so the styling setters can be called right
        // after construction.
        initViews();
    }

    public UserStructTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LogUtil.e("UserStructTextView", "init");
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.user_struct_textview, this);
        beforeView = rootView.findViewById(R.id.tv_before);
        afterView = rootView.findViewById(R.id.tv_after);

        setShadowLayer(1, 0, 0, getResources().getColor(R.color.common_black_50));
        setTextColor(getResources().getColor(R.color.white));
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        beforeView.setShadowLayer(radius, dx, dy, color);
        afterView.setShadowLayer(radius, dx, dy, color);
    }

    public void setTextColor(int color) {
        beforeView.setTextColor(color);
        afterView.setTextColor(color);
    }

    public void setTextSize(int complexUnitDip, int size) {
        beforeView.setTextSize(complexUnitDip, size);
        afterView.setTextSize(complexUnitDip, size);
    }

    public void setAvartarSize(int size) {

    }

    public void setAvartarVSize(int vsize) {
    }

    public void setUserText(String text, JsonUserInfo userInfo) {
        // Clears the width limit set by the previous measure pass before the new text is laid out.
        afterView.setMaxWidth(Integer.MAX_VALUE);
        //如果没有userinfo或者没有文本
        if (TextUtils.isEmpty(text)) {
            // With empty text, the view stays visible only if a user is given; the child text
            // views are not changed in that case.
            if (userInfo != null) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
            return;
        }
        setVisibility(View.VISIBLE);
        //再次验证
        if (userInfo == null) {
            //按照普通的纯文本展示
            setPlainText(text);
            return;
        }
        String userName = userInfo.getScreenName();
        if (TextUtils.isEmpty(userName)) {
            //按照普通的纯文本展示
            setPlainText(text);
            return;
        }
        // The match requires the trailing space. For "hi @Ann there" with screen name Ann, the
        // index is 3, so the before text is "hi " and the after text is "there". A mention at the
        // very end with no space falls back to plain text.
        userName = "@" + userName + " ";
        int index = text.indexOf(userName);
        if (index < 0) {
            setPlainText(text);
            return;
        }
        String beforeStr = text.substring(0, index);
        String afterStr = text.substring(index + userName.length(), text.length());
        LogUtil.d("UserStructTextView beforeStr", beforeStr);
        LogUtil.d("UserStructTextView afterStr", afterStr);
        if (TextUtils.isEmpty(beforeStr)) {
            beforeView.setVisibility(View.GONE);
        } else {
            beforeView.setText(beforeStr);
            beforeView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(afterStr)) {
            afterView.setVisibility(View.GONE);
        } else {
            afterView.setText(afterStr);
            afterView.setVisibility(View.VISIBLE);
        }
    }

    private void setPlainText(String text) {
        // beforeView is always hidden here, so the full text sits in afterView alone.
        if (TextUtils.isEmpty(text)) {
            setVisibility(View.GONE);
        } else {
            afterView.setVisibility(View.VISIBLE);
            afterView.setText(text);
        }
        beforeView.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int beforeW = 0;
        if (beforeView.getVisibility() == View.VISIBLE) {
            beforeW = beforeView.getMeasuredWidth();
        }
        int afterW = 0;
        //算出能被显示的afterMeasSpec的长度
        afterW = width - beforeW - 0;
        if (afterW > 0) {
            afterView.setMaxWidth(afterW);
        } else {
            afterView.setVisibility(GONE);
        }

        if (afterView.getVisibility() == View.VISIBLE) {
            // afterView is measured again so its measured width reflects the new max width; the
            // UNSPECIFIED mode leaves setMaxWidth as the only limit.
            int afterMeasSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED);

            afterView.measure(afterMeasSpec, heightMeasureSpec);
            afterW = afterView.getMeasuredWidth();
        }

    }
}
