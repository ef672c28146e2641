/*
 * Renders one tag as a horizontal row: an optional icon, then a single-line ellipsized label, over
 * a plain rectangle background, and runs the tag's action when tapped. XML attributes set the
 * starting text size, color, width, icon size and background. update(TagItem) then overrides these
 * from the item and hides the icon or label when its source string is empty. onClick later reads
 * the item that update stored, so taps before the first update do nothing. Each tap runs the
 * action through a new OperationButton, using the attached WeiboContext if there is one, else the
 * view's own context.
 */
package com.sina.wbsupergroup.foundation.items.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.items.models.TagItem;
import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoader;

public class TagItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Shared by every instance and reassigned from resources in each init; setText falls back to
     * DEFAULT_TEXT_COLOR when an item has no text color.
     */
    private static int DEFAULT_BG_COLOR;

    private static int DEFAULT_TEXT_COLOR;

    private static int DEFAULT_STROKE_COLOR;

    /**
     * Given in dp and converted with dp2px where used, unlike the icon and width defaults below,
     * which are already in pixels.
     */
    private static final int DEFAULT_TEXT_SIZE = 11;
    private static final int DEFAULT_ICON_WIDTH = SizeUtils.dp2px(26);
    private static final int DEFAULT_ICON_HEIGHT = SizeUtils.dp2px(26);
    private static final int DEFAULT_TEXT_MAX_WIDTH = SizeUtils.dp2px(158);

    private GradientDrawable mBGdrawable;
    private ImageView mIvIcon;
    private TextView mTvDesc;
    /**
     * Set only through attachDirectlyContext; when non-null it is used instead of getContext() to
     * run actions.
     */
    private WeiboContext mDirectlyContext;
    private OperationButton.OperationListener mListener;
    /**
     * Last item passed to update; while it is null, onClick returns at once.
     */
    private TagItem mTagItem;

    public TagItemView(Context context) {
        this(context, null);
    }

    public TagItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagItemView(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is its own click listener, so every tap on the row reaches onClick.
        init(context, attrs);
        setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TagItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
        setOnClickListener(this);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mIvIcon = new ImageView(context);
        // The icon is added first so it sits left of the label; setIconWH may resize it right away
        // from the attributes.
        LayoutParams params = new LayoutParams(DEFAULT_ICON_WIDTH, DEFAULT_ICON_HEIGHT);
        params.gravity = Gravity.CENTER;
        addView(mIvIcon, params);

        mTvDesc = new TextView(context);
        mTvDesc.setMaxLines(1);
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mTvDesc, params1);

        // With null attrs, each lookup below returns the default passed to it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagItemView);


        // Dimension attributes arrive in pixels, so the size is applied with COMPLEX_UNIT_PX
        // rather than as sp.
        int textSize = typedArray.getDimensionPixelSize(R.styleable.TagItemView_tagTextSize, SizeUtils.dp2px(DEFAULT_TEXT_SIZE));
        mTvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        DEFAULT_TEXT_COLOR = getResources().getColor(R.color.color_text_dark);
        int textColor = typedArray.getColor(R.styleable.TagItemView_tagTextColor, DEFAULT_TEXT_COLOR);
        mTvDesc.setTextColor(textColor);

        int textWidth = typedArray.getDimensionPixelSize(R.styleable.TagItemView_tagTextMaxWidth, DEFAULT_TEXT_MAX_WIDTH);
        mTvDesc.setMaxWidth(textWidth);
        // A label wider than the max width is cut with a trailing ellipsis; setMaxLines(1) above
        // keeps it on one line.
        mTvDesc.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        mTvDesc.setGravity(Gravity.CENTER_VERTICAL);

        // 7dp gap after the icon and 10dp trailing space before the background edge.
        mTvDesc.setPadding(SizeUtils.dp2px(7), SizeUtils.dp2px(0), SizeUtils.dp2px(10), SizeUtils.dp2px(0));

        setIconWH(typedArray.getDimensionPixelSize(R.styleable.TagItemView_tagIconWidth, DEFAULT_ICON_WIDTH), typedArray.getDimensionPixelSize(R.styleable.TagItemView_tagIconHeight, DEFAULT_ICON_HEIGHT));

        mBGdrawable = new GradientDrawable();
        DEFAULT_BG_COLOR = getResources().getColor(R.color.color_f7f7f7);

        int bgColorInt = typedArray.getColor(R.styleable.TagItemView_tagBgColor, DEFAULT_BG_COLOR);
        DEFAULT_STROKE_COLOR = getResources().getColor(android.R.color.transparent);
        int strokeColorInt = typedArray.getColor(R.styleable.TagItemView_tagStrokeColor, DEFAULT_STROKE_COLOR);
        drawBackground(strokeColorInt, bgColorInt);
        // Recycled only after every attribute has been read.
        typedArray.recycle();
    }

    private void setBg(@NonNull TagItem item) {
        drawBackground(item.getStrokeColorInt(), item.getBgColorInt());
    }

    /**
     * Integer.MIN_VALUE marks a color the item left unset, and it becomes 0, whose alpha is zero,
     * so nothing is drawn. The same drawable is reconfigured on each call and set again as the
     * background, with a 0.5dp stroke.
     */
    private void drawBackground(@ColorInt int strokeColor, @ColorInt int colorInt) {
        if (strokeColor == Integer.MIN_VALUE) {
            strokeColor = 0;
        }
        if (colorInt == Integer.MIN_VALUE) {
            colorInt = 0;
        }
        mBGdrawable.setShape(GradientDrawable.RECTANGLE);
        mBGdrawable.setSize(SizeUtils.dp2px(1), SizeUtils.dp2px(1));
        mBGdrawable.setStroke(SizeUtils.dp2px(0.5f), strokeColor);
        mBGdrawable.setColor(colorInt);
        setBackgroundDrawable(mBGdrawable);
    }

    private void setIcon(@NonNull TagItem item) {
        String url = item.icon;

        String append = item.iconAppend;
        if (TextUtils.isEmpty(url)) {
            mIvIcon.setVisibility(GONE);
            return;
        }
        // Example: icon "a/b.png" with iconAppend "_2x" becomes "a/b_2x.png"; "icon" with no dot
        // becomes "icon_2x".
        if (!TextUtils.isEmpty(append)) {
            // insert the suffix before the file extension
            int index = url.lastIndexOf('.');
            StringBuilder sb = new StringBuilder();
            if (-1 == index) {
                sb.append(url);
                sb.append(append);
            } else {
                if (!TextUtils.isEmpty(url.substring(0, index))) {
                    sb.append(url.substring(0, index));
                }
                sb.append(append);
                String substring = url.substring(index);
                if (!TextUtils.isEmpty(substring)) {
                    sb.append(substring);
                }
            }
            url = sb.toString();
        }
        mIvIcon.setVisibility(VISIBLE);

        // Item sizes are in dp and 0 means unset: iconHeight 20 becomes dp2px(20), while
        // iconHeight 0 keeps the 26dp default, which is already in pixels.
        int height = item.iconHeight == 0 ? DEFAULT_ICON_HEIGHT : SizeUtils.dp2px(item.iconHeight);
        int width = item.iconWidth == 0 ? DEFAULT_ICON_WIDTH : SizeUtils.dp2px(item.iconWidth);

        setIconWH(width, height);
        ImageLoader.with(getContext())
                .url(url)
                .into(mIvIcon);

    }

    /**
     * Returns early when the size is unchanged, so repeated updates with the same sizes don't
     * reassign layout params and request another layout pass.
     */
    private void setIconWH(int width, int height) {
        ViewGroup.LayoutParams layoutParams = mIvIcon.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            if (layoutParams.height == height && layoutParams.width == width) {
                return;
            }
            layoutParams.width = width;
            layoutParams.height = height;
        }

        mIvIcon.setLayoutParams(layoutParams);
    }

    private void setText(@NonNull TagItem item) {
        String text = item.text;
        if (TextUtils.isEmpty(text)) {
            mTvDesc.setVisibility(View.GONE);
            return;
        }
        mTvDesc.setVisibility(View.VISIBLE);

        // Integer.MIN_VALUE is the unset marker; it falls back to the shared default text color.
        int textColor = item.getTextColorInt() == Integer.MIN_VALUE ? DEFAULT_TEXT_COLOR : item.getTextColorInt();
        mTvDesc.setTextColor(textColor);


        // 0 means unset, so textSize 0 becomes 11. Either value is treated as dp and converted
        // before it is applied as pixels.
        int textSize = item.textSize == 0 ? DEFAULT_TEXT_SIZE : item.textSize;
        mTvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp2px(textSize));

        int maxWidth = item.textMaxWidth == 0 ? DEFAULT_TEXT_MAX_WIDTH : SizeUtils.dp2px(item.textMaxWidth);
        mTvDesc.setMaxWidth(maxWidth);

        mTvDesc.setText(text);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored before the first update and while the view is disabled.
        if (mTagItem == null) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        CommonAction action = mTagItem.action;
        // A tag without an action reports ActionNotFoundException to the listener, if one is set,
        // and nothing else happens.
        if (action == null) {
            if (mListener != null) {
                mListener.onActionDone(null, null, false, new HorizontalButtonView.ActionNotFoundException());
            }
            return;
        }
        // Without an attached direct context, the host context must itself be a WeiboContext.
        if (mDirectlyContext == null && !(getContext() instanceof WeiboContext)) {
            return;
        }
        WeiboContext context = mDirectlyContext != null ? mDirectlyContext : (WeiboContext) getContext();
        // A new OperationButton is built on each tap and given the current listener, so a changed
        // listener takes effect on the next tap.
        OperationButton operationButton = new OperationButton(context, action);
        operationButton.setListener(mListener);
        operationButton.action();
    }

    public void attachDirectlyContext(WeiboContext context) {
        mDirectlyContext = context;
    }

    public void setOperationListener(OperationButton.OperationListener listener) {
        mListener = listener;
    }

    /**
     * Stores the item for onClick, then applies icon, label and background; each part works out
     * its own defaults.
     */
    public void update(@NonNull TagItem item) {
        mTagItem = item;
        setIcon(item);
        setText(item);
        setBg(item);
    }
}
