/*
 * Shows one operation button, an icon or loading spinner beside a count or label, for an
 * OperationItem, and runs that item's action when tapped. update stores the item and redraws
 * colour, text and icon, each choosing its normal or selected variant from whether the item's
 * ClickAction reports clicked. A tap goes first to an optional HandleClickListener, which can
 * consume it; otherwise the action runs through an OperationButton whose callbacks reach the inner
 * listener. That listener redraws the view as the action starts and ends, adjusting like counts in
 * place on the item, then forwards each callback to the outer OperationListener.
 */
package com.sina.wbsupergroup.foundation.items.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.items.models.OperationItem;
import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.wbsupergroup.foundation.operation.actions.ClickAction;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.wbsupergroup.foundation.operation.actions.LikeAction;
import com.sina.wbsupergroup.foundation.utils.ActivityUtils;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.config.ScaleMode;

public class TopicOperationView extends FrameLayout implements View.OnClickListener {

    private static final int DEFAULT_VIEW_GRAVITY = Gravity.CENTER;
    /**
     * Defaults used by init when the XML omits the matching attribute, already converted to
     * pixels; text size is later applied with COMPLEX_UNIT_PX so it is not scaled a second time.
     */
    private static final int DEFAULT_TEXT_SIZE = SizeUtils.dp2px(15);
    private static final int DEFAULT_IMAGE_SIZE = SizeUtils.dp2px(20);
    private static final int DEFAULT_TB_PADDING = SizeUtils.dp2px(10);

    private HandleClickListener mHandleClickListener;

    private ProgressBar mPbOperation;
    private AppCompatImageView mIvOperation;
    private AppCompatTextView mTvOperation;

    private ViewGroup mLyContainer;

    private OperationItem mItem;

    /**
     * Caller-supplied listener; it receives every action callback only after this view has
     * redrawn.
     */
    private OperationButton.OperationListener mListener;
    /**
     * Single inner listener, created in init and attached to each OperationButton this view
     * creates.
     */
    private MyOperationListener mOperationListener;

    /**
     * True from the start of a non-like action until its done or canceled callback redraws with
     * loading off; exposed through isLoading().
     */
    private transient boolean isLoading;

    private int imageSize;
    private int textSize;
    private int viewGravity;
    private int tbPadding;

    public interface HandleClickListener {
        boolean handleClick(View v, OperationItem item);

        void afterClicked(View v, OperationItem item);
    }

    /**
     * Keeps the view in step with a running action: non-like actions show the spinner while
     * running, while like actions change the count at once instead. Each callback redraws first,
     * then forwards to mListener if one is set.
     */
    private class MyOperationListener extends OperationButton.SimpleOperationListener {

        @Override
        public void onActionCanceled(CommonAction action, String type) {
            // A canceled like skips the redraw; any other type redraws with loading off, which
            // hides the spinner.
            if (!"like".equalsIgnoreCase(type)) {
                innerUpdate(mItem, false);
            }
            if (mListener != null) {
                mListener.onActionCanceled(action, type);
            }
        }

        @Override
        public void onActionDone(CommonAction action, String type, boolean result, Throwable throwable) {
            // The view is refreshed before the outer listener is told, so the listener sees the
            // final state. A failed like redraws the state it put back.
            if (!"like".equalsIgnoreCase(type) || !result) {
                innerUpdate(mItem, false);
            }
            if (mListener != null) {
                mListener.onActionDone(action, type, result, throwable);
            }
        }

        @Override
        public void onActionStart(CommonAction action, String type) {
            // Likes skip the spinner and adjust the stored counts immediately, based on the
            // action's new clicked state.
            if ("like".equalsIgnoreCase(type)) {
                if (mItem == null) {
                    return;
                }
                if (action == null || !(action instanceof LikeAction)) {
                    return;
                }
                LikeAction likeAction = (LikeAction) action;
                long count = 0;
                try {
                    // text holds the count when not liked and textClicked the count when liked, so
                    // the new count is derived from the opposite field. Example: text "5" and now
                    // liked gives textClicked "6"; textClicked "6" and now unliked gives text "5".
                    if (likeAction.isClicked()) {
                        count = Long.parseLong(mItem.text);
                    } else {
                        count = Long.parseLong(mItem.textClicked);
                    }
                } catch (Throwable e) {
                    // a missing or non-numeric count is treated as 0
                }
                if (likeAction.isClicked()) {
                    mItem.textClicked = String.valueOf(count + 1);
                } else {
                    count--;
                    // Unliking down to zero clears text instead of storing "0". Example:
                    // textClicked "1" and now unliked gives text null, which updateText passes to
                    // Utils.getCountWithValue.
                    if (count == 0) {
                        mItem.text = null;
                    } else {
                        mItem.text = String.valueOf(count);
                    }
                }
                innerUpdate(mItem, false);
            } else {
                // Other action types show the spinner in place of the icon until done or canceled.
                innerUpdate(mItem, true);
            }
            if (mListener != null) {
                mListener.onActionStart(action, type);
            }
        }
    }

    public TopicOperationView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public TopicOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopicOperationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TopicOperationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Reads the optional XML attributes, falling back to the pixel defaults when attrs is null or
     * an attribute is absent. The layout must be inflated before the setters below run, because
     * each of them works on a child view.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopicOperationView);
        textSize = typedArray.getDimensionPixelSize(R.styleable.TopicOperationView_textSize, DEFAULT_TEXT_SIZE);
        imageSize = typedArray.getDimensionPixelSize(R.styleable.TopicOperationView_imageSize, DEFAULT_IMAGE_SIZE);
        viewGravity = typedArray.getInt(R.styleable.TopicOperationView_viewGravity, DEFAULT_VIEW_GRAVITY);
        tbPadding = typedArray.getDimensionPixelSize(R.styleable.TopicOperationView_tbPadding, DEFAULT_TB_PADDING);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.ly_topic_operation, this);
        mIvOperation = findViewById(R.id.iv_operation);
        mTvOperation = findViewById(R.id.tv_operation);
        mPbOperation = findViewById(R.id.pb_operation);
        mLyContainer = findViewById(R.id.ly_container);

        setTBPadding(tbPadding);
        // Both the inner container and the frame itself send taps to onClick, so the area around
        // the container also responds.
        mLyContainer.setOnClickListener(this);

        mOperationListener = new MyOperationListener();

        setOnClickListener(this);

        setTextSize(textSize);
        setImageSize(imageSize);
        setViewGravity(viewGravity);
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Gives icon and spinner the same square size so swapping them while loading keeps the layout
     * steady. The casts require both views to sit in a LinearLayout, and layout params are only
     * reset when the size actually differs.
     */
    public void setImageSize(int imageSize) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvOperation.getLayoutParams();
        if (lp != null && (imageSize != lp.height || imageSize != lp.width)) {
            lp.height = imageSize;
            lp.width = imageSize;
            mIvOperation.setLayoutParams(lp);
        }
        lp = (LinearLayout.LayoutParams) mPbOperation.getLayoutParams();
        if (lp != null && (imageSize != lp.height || imageSize != lp.width)) {
            lp.height = imageSize;
            lp.width = imageSize;
            mPbOperation.setLayoutParams(lp);
        }
    }

    public void setViewGravity(int viewGravity) {
        // Positions the container inside this frame; takes Gravity flags, with Gravity.CENTER as
        // the default from init.
        FrameLayout.LayoutParams lp = (LayoutParams) mLyContainer.getLayoutParams();
        if (lp != null) {
            lp.gravity = viewGravity;
            mLyContainer.setLayoutParams(lp);
        }
    }

    public void setHandleClickListener(HandleClickListener handleClickListener) {
        mHandleClickListener = handleClickListener;
    }

    public void setOperationListener(OperationButton.OperationListener mListener) {
        this.mListener = mListener;
    }

    /**
     * mItem must be assigned before the three update calls, because each of them asks isClicked(),
     * which reads mItem rather than the argument.
     */
    private void innerUpdate(@NonNull OperationItem item, boolean isLoading) {
        mItem = item;
        this.isLoading = isLoading;
        updateStyle(item.style);
        updateText(item);
        updateImage(item, isLoading);
    }

    /**
     * Only a ClickAction carries clicked state; a null item, a null action or any other action
     * type counts as not clicked, so the normal text, colour and picture are used.
     */
    private boolean isClicked() {
        if (mItem == null) {
            return false;
        }
        CommonAction action = mItem.action;
        if (action == null) {
            return false;
        }
        if (!(action instanceof ClickAction)) {
            return false;
        }
        return ((ClickAction) action).isClicked();
    }

    /**
     * While loading, only the spinner is shown. Otherwise the selected or normal picture URL is
     * chosen; an empty URL hides the icon, and for a destroyed context the image load is skipped.
     */
    private void updateImage(OperationItem item, boolean isLoading) {
        if (isLoading) {
            mPbOperation.setVisibility(View.VISIBLE);
            mIvOperation.setVisibility(View.GONE);
        } else {
            mPbOperation.setVisibility(View.GONE);
            String picUrl;
            if (isClicked()) {
                picUrl = item.selectedPicUrl;
            } else {
                picUrl = item.picUrl;
            }
            if (TextUtils.isEmpty(picUrl)) {
                mIvOperation.setVisibility(View.GONE);
            } else {
                mIvOperation.setVisibility(View.VISIBLE);
                Context context = getContext();
                if(ActivityUtils.isDestroyedContext(context)) {
                    return;
                }
                ImageLoader.with(context).
                        url(picUrl).
                        scale(ScaleMode.CENTER_INSIDE).
                        into(mIvOperation);
            }
        }
    }

    /**
     * Without a style the text uses a fixed colour resource; with one, the selected or normal
     * colour string is parsed through ColorUtils.
     */
    private void updateStyle(OperationItem.OperactionStyle style) {
        if (style == null) {
            mTvOperation.setTextColor(getResources().getColor(R.color.color_282F3C));
        } else {
            int color;
            if (isClicked()) {
                color = ColorUtils.parseColor(style.selectedTextColor);
            } else {
                color = ColorUtils.parseColor(style.textColor);
            }
            mTvOperation.setTextColor(color);
        }
    }

    /**
     * When clicked, an empty textClicked falls back to text; whichever string is chosen then
     * passes through Utils.getCountWithValue before display.
     */
    private void updateText(OperationItem item) {
        String text;
        if (isClicked()) {
            text = item.textClicked;
            if (TextUtils.isEmpty(text)) {
                text = item.text;
            }
        } else {
            text = item.text;
        }
        text = Utils.getCountWithValue(text);
        mTvOperation.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (mItem == null) {
            return;
        }
        boolean hasHandle = false;
        if (mHandleClickListener != null) {
            hasHandle = mHandleClickListener.handleClick(v, mItem);
        }
        if (hasHandle) {
            return;
        }
        CommonAction action = mItem.action;
        if (action == null) {
            return;
        }
        doOperation(action);
        if (mHandleClickListener != null) {
            mHandleClickListener.afterClicked(v, mItem);
        }
    }

    /**
     * The action runs only when the context is a WeiboContext; otherwise the tap has no effect. A
     * new OperationButton is built for each tap, and all of them report to the shared inner
     * listener.
     */
    private void doOperation(CommonAction action) {
        if(action == null) {
            return;
        }
        if (getContext() instanceof WeiboContext) {
            WeiboContext weiboContext = (WeiboContext) getContext();
            OperationButton button = new OperationButton(weiboContext, action);
            button.setListener(mOperationListener);
            button.action();
        }
    }

    /**
     * Stores the item and redraws in the non-loading state, which also removes a spinner left by a
     * running action.
     */
    public void update(@NonNull OperationItem item) {
        innerUpdate(item, false);
    }


    /**
     * textSize is in pixels, matching the defaults and attribute values read in init.
     */
    public void setTextSize(int textSize) {
        mTvOperation.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * The colour only lasts until the next redraw, because updateStyle sets it again from the
     * item's style.
     */
    public void setTextColor(int textColor) {
        mTvOperation.setTextColor(textColor);
    }

    /**
     * Sets only top and bottom padding; left and right are forced to zero.
     */
    public void setTBPadding(int padding) {
        mLyContainer.setPadding(0, padding, 0, padding);
    }
}
