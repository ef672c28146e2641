/*
 * Configures a guide popup from a layout XML resource whose "guide" element carries GuidePopwindow
 * attributes. inflateResouceConfig() reads that element's styled attributes into fields and then
 * reruns onInit(). onInit() pushes animation, delay, size, padding, gravity and input mode to the
 * base class and builds the content view. onInit() also runs once from the base constructor before
 * any config is read, while the numeric fields are 0 and the text is null, so that first pass only
 * applies defaults.
 */
package com.sina.wbsupergroup.sdk.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.R;

import org.xmlpull.v1.XmlPullParser;

public class GuideViewWithConfig
        extends GuideViewBase {
    private final String GUIDE_CONFIG_TAG_NAME = "guide";
    private final int GUIDE_MODE_HOVER = 0;// 悬浮，不影响popUp的输入操作 默认
    private final int GUIDE_MODE_WINDOW = 1;// 窗口模式，影响popUp的输入操作
    private final int GUIDE_MODE_HINT = 2;// 点击空白处消失，影响popUp的输入操作
    private int mPopBackgroundImageId;
    private int mAnimationStyleId;
    /**
     * Separate from the base class's private delay of the same name; onInit forwards it only when
     * positive.
     */
    private int mAutoDismissDelay;
    private int mCongtentViewId;
    private int mMeasureHeight;
    private int mMeasureWidth;
    private int mPadding_bottom;
    private int mPadding_left;
    private int mPadding_right;
    private int mPadding_top;
    private int mGravity;
    /**
     * 0, 1 or 2 as in the constants above; any other value falls back to hover.
     */
    private int mGuideMode;
    private String mPopText;

    public GuideViewWithConfig(Activity act, GuideType guideType) {
        super(act, guideType);
    }

    /**
     * 从布局资源中读取指定标签的属性，失败时返回 null
     */
    @SuppressLint("Recycle")
    private static TypedArray getTypedArrayFromResource(Context context, int resId, int[] attrs,
            String startTag) {
        TypedArray typedArray = null;
        XmlResourceParser parser = null;
        try {
            if (context == null) {
                throw new Exception(
                        "Context is NULL in Guide Config Inflate, cannot fetch " + "TypedArray.");
            }

            Resources resource = context.getResources();
            if (resource == null) {
                throw new Exception(
                        "Resource is NULL in Guide Config Inflate, cannot fetch " + "TypedArray.");
            }

            parser = resource.getLayout(resId);
            if (parser == null) {
                throw new Exception(
                        "Parser is NULL in Guide Config Inflate, cannot fetch " + "TypedArray.");
            }

            AttributeSet attributeSet = null;
            // Stops at the first start tag named startTag and captures its attributes; a matching
            // end tag or the document's end stops the scan with no attributes, which the check
            // below turns into an error.
            while (true) {
                int next = parser.next();
                if (next == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                if (next == XmlPullParser.START_TAG && parser.getName().
                        equals(startTag)) {
                    attributeSet = Xml.asAttributeSet(parser);
                    break;
                }
                if (next == XmlPullParser.END_TAG && parser.getName().
                        equals(startTag)) {
                    break;
                }
            }

            if (attributeSet == null) {
                throw new Exception(
                        "AtrributeSet is NULL in Guide Config Inflate, cannot fetch "
                                + "TypedArray.");
            }

            // The caller must recycle the returned array, as inflateResouceConfig does.
            typedArray = context.obtainStyledAttributes(attributeSet, attrs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return typedArray;
    }

    private void inflateFromTypearray(TypedArray typedArray) {
        // Missing resource ids and delay default to −1 and missing dimensions, gravity and mode
        // default to 0; onInit only applies ids and a delay greater than 0. Dimensions are
        // converted to pixels.
        mAnimationStyleId = typedArray.getResourceId(R.styleable.GuidePopwindow_animation_style,
                -1);
        mAutoDismissDelay = typedArray.getInteger(R.styleable.GuidePopwindow_auto_dismiss_delay,
                -1);
        mCongtentViewId = typedArray.getResourceId(R.styleable.GuidePopwindow_content_view, -1);
        mMeasureHeight = typedArray
                .getDimensionPixelSize(R.styleable.GuidePopwindow_measure_height, 0);
        mMeasureWidth = typedArray
                .getDimensionPixelSize(R.styleable.GuidePopwindow_measure_width, 0);
        mPadding_left = typedArray
                .getDimensionPixelSize(R.styleable.GuidePopwindow_padding_left, 0);
        mPadding_top = typedArray
                .getDimensionPixelSize(R.styleable.GuidePopwindow_padding_top, 0);
        mPadding_right = typedArray
                .getDimensionPixelSize(R.styleable.GuidePopwindow_padding_right, 0);
        mPadding_bottom = typedArray
                .getDimensionPixelSize(R.styleable.GuidePopwindow_padding_bottom, 0);
        mGravity = typedArray.getInteger(R.styleable.GuidePopwindow_guide_gravity, 0);
        mGuideMode = typedArray.getInteger(R.styleable.GuidePopwindow_guide_mode, 0);
        mPopText = typedArray.getString(R.styleable.GuidePopwindow_pop_text);
        mPopBackgroundImageId = typedArray.getResourceId(R.styleable.GuidePopwindow_pop_background_image,-1);
    }

    public IGuideView inflateResouceConfig(int resId) {
        // If the lookup fails, the fields keep their earlier values and onInit reapplies them.
        TypedArray typedArray = getTypedArrayFromResource(mAct, resId,
                R.styleable.GuidePopwindow, GUIDE_CONFIG_TAG_NAME);
        if (typedArray != null) {
            inflateFromTypearray(typedArray);
            typedArray.recycle();
        }
        // Needed because the constructor's pass ran before this config was read; returns this so
        // calls can be chained.
        onInit();
        return this;
    }

    @Override
    protected void onInit() {
        if (mAnimationStyleId > 0) {
            setAnimationStyle(mAnimationStyleId);
        }
        if (mAutoDismissDelay > 0) {
            setAutoDismissDelay(mAutoDismissDelay);
        }
        // 0 means unspecified. Size is set before the content is built, so a WRAP_CONTENT size is
        // measured and turned into pixels by setContentView below.
        if (mMeasureHeight == 0) {
            mMeasureHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (mMeasureWidth == 0) {
            mMeasureWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        setMeasure(mMeasureWidth, mMeasureHeight);
        setPadding(mPadding_left, mPadding_top, mPadding_right, mPadding_bottom);
        setGravity(mGravity);
        switch (mGuideMode) {
            case GUIDE_MODE_HOVER:
                setModeHover();
                break;
            case GUIDE_MODE_WINDOW:
                setModeWindow();
                break;
            case GUIDE_MODE_HINT:
                setModeHint();
                break;
            default:
                setModeHover();
        }

        // Text wins: with text and an image id, the image becomes the TextView's background.
        // Without text, an image id gives an ImageView and the layout id is ignored, and without
        // either no content view is set.
        if (TextUtils.isEmpty(mPopText)) {
            if (mPopBackgroundImageId > 0) {
                ImageView imageView = new ImageView(mAct);
                imageView.setImageResource(mPopBackgroundImageId);
                setContentView(imageView);
            } else if (mCongtentViewId > 0) {
                View view = View.inflate(mAct, mCongtentViewId, null);
                setContentView(view);
            }
        } else {
            TextView textView = new TextView(mAct);
            textView.setText(mPopText);
            if (mPopBackgroundImageId > 0) {
                textView.setBackgroundResource(mPopBackgroundImageId);
            }
            setContentView(textView);
        }
    }
}
