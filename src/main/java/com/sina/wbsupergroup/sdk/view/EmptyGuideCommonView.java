/*
 * Shows an empty-state guide inflated from a layout into this vertical, horizontally centred
 * layout: an optional picture, prompt text and button, plus a loading indicator. A caller builds
 * an EmptyGuideConfig from flags and chained setters and passes it to setGuideConfig. That call
 * first switches to content mode so every part is visible, then each update step hides the parts
 * whose flag is off. setLoadingMode goes the other way and shows only the loading view. A static
 * map turns status codes into drawable resources for the picture.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.ThemeUtils;
import com.sina.weibo.wcff.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class EmptyGuideCommonView extends LinearLayout{

    public static ChangeQuickRedirect changeQuickRedirect;
    protected ImageView picView;
    protected TextView promptView;
    protected ImageView buttonIconView;
    protected TextView buttonTextView;
    protected RelativeLayout buttonView;
    protected View loadingView;
    private TextView loadingTextView;
    /**
     * Top padding applied in initView. It is 176dp by default and changes only through
     * setTopDistance.
     */
    private int topDistance = SizeUtils.dp2px(176.0F);
    /**
     * Filled once by the static block below, which runs after this initializer because static
     * initializers run in textual order. Only getEmptyImageRes reads it.
     */
    private static Map<Integer, Integer> emptyImageResMap =  new HashMap<Integer, Integer>();

    public EmptyGuideCommonView(Context context) {
        super(context);
        initView(context);
    }

    public EmptyGuideCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 9251, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as parent and attaches the children, so the findViewById calls
        // below can find them.
        inflater.inflate(R.layout.vw_empty_common_guide, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        picView = (ImageView)findViewById(R.id.ivEmptyGuidePic);
        promptView = (TextView)findViewById(R.id.tvEmptyGuidePrompt);
        buttonIconView = (ImageView)findViewById(R.id.empty_button_icon);
        buttonTextView = (TextView)findViewById(R.id.empty_button_text);
        // The button text takes the current theme colour once, at construction.
        buttonTextView.setTextColor(ThemeUtils.getThemeColor());
        buttonView = (RelativeLayout)findViewById(R.id.emptyGuideButton);
        loadingView = findViewById(R.id.loading_prompt);
        loadingTextView = (TextView)findViewById(R.id.loading_text);
        setBackgroundResource(R.color.white);
        // Keeps the existing left, right and bottom padding and replaces only the top with
        // topDistance.
        setPadding(getPaddingLeft(), topDistance, getPaddingRight(), getPaddingBottom());
    }

    public void setTopDistance(int topDistance) {
        if (PatchProxy.proxy(new Object[]{new Integer(topDistance)}, this, changeQuickRedirect, false, 9252, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.topDistance = topDistance;
        setPadding(getPaddingLeft(), topDistance, getPaddingRight(), getPaddingBottom());
    }

    public void setGuideConfig(EmptyGuideConfig emptyGuideConfig) {
        if (PatchProxy.proxy(new Object[]{emptyGuideConfig}, this, changeQuickRedirect, false, 9253, new Class[]{EmptyGuideConfig.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null config hides the whole view and leaves the earlier content as it was.
        if (emptyGuideConfig == null) {
            setVisibility(GONE);
            return;
        } else {
            // This must come before the update calls. It hides the loading view and makes the
            // picture, prompt and button visible, and each update then hides its part again when
            // its flag is false.
            showContent();
            setVisibility(VISIBLE);
        }
        updatePicture(emptyGuideConfig);
        updatePrompt(emptyGuideConfig);
        updateButton(emptyGuideConfig);
    }

    private void updatePicture(EmptyGuideConfig emptyGuideConfig) {
        if (PatchProxy.proxy(new Object[]{emptyGuideConfig}, this, changeQuickRedirect, false, 9254, new Class[]{EmptyGuideConfig.class}, Void.TYPE).isSupported) {
            return;
        }
        if (emptyGuideConfig.showPicture) {
            picView.setVisibility(VISIBLE);
            ImageLoader.with(getContext())
                    .load(emptyGuideConfig.imageRes)
                    .into(picView);
        } else {
            picView.setVisibility(GONE);
        }
    }

    private void updatePrompt(EmptyGuideConfig emptyGuideConfig) {
        if (PatchProxy.proxy(new Object[]{emptyGuideConfig}, this, changeQuickRedirect, false, 9255, new Class[]{EmptyGuideConfig.class}, Void.TYPE).isSupported) {
            return;
        }
        if (emptyGuideConfig.showPrompt) {
            promptView.setVisibility(VISIBLE);
            promptView.setText(emptyGuideConfig.promptText);
        } else {
            promptView.setVisibility(GONE);
        }
    }

    private void updateButton(EmptyGuideConfig emptyGuideConfig) {
        if (PatchProxy.proxy(new Object[]{emptyGuideConfig}, this, changeQuickRedirect, false, 9256, new Class[]{EmptyGuideConfig.class}, Void.TYPE).isSupported) {
            return;
        }
        if (emptyGuideConfig.showButton) {
            buttonView.setVisibility(VISIBLE);
            ImageLoader.with(getContext())
                    .load(emptyGuideConfig.buttonIconRes)
                    .into(buttonIconView);
            buttonTextView.setText(emptyGuideConfig.buttonText);
            // A null listener clears the one set by an earlier config, so a reused button does not
            // keep an old click action.
            if (emptyGuideConfig.buttonClickListener != null) {
                buttonView.setOnClickListener(emptyGuideConfig.buttonClickListener);
            } else {
                buttonView.setOnClickListener(null);
            }
        } else {
            buttonView.setVisibility(GONE);
        }
    }

    public void setLoadingMode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9257, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Loading mode hides the picture, prompt and button; showContent or setGuideConfig brings
        // them back.
        loadingView.setVisibility(VISIBLE);
        picView.setVisibility(GONE);
        promptView.setVisibility(GONE);
        buttonView.setVisibility(GONE);
    }

    /**
     * Makes all three content parts visible whatever the config flags say. Called on its own, it
     * can show parts that a config had hidden.
     */
    public void showContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9258, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            loadingView.setVisibility(GONE);
            picView.setVisibility(VISIBLE);
            promptView.setVisibility(VISIBLE);
            buttonView.setVisibility(VISIBLE);
        }
    }

    static {
        // Codes 101 and 105 both map to the search picture.
        emptyImageResMap.put(101, R.drawable.empty_search);
        emptyImageResMap.put(102, R.drawable.empty_messages);
        emptyImageResMap.put(103, R.drawable.empty_failed);
        emptyImageResMap.put(104, R.drawable.empty_trouble);
        emptyImageResMap.put(105, R.drawable.empty_search);
    }

    /**
     * Returns the drawable for a status code, or 0 when the code has no entry. For example, 102
     * gives empty_messages and 200 gives 0.
     */
    public static int getEmptyImageRes(int statusCode) {
        // This is a static method, so the proxy gets a null receiver and its static flag set to
        // true.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(statusCode)}, null, changeQuickRedirect, true, 9259, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        int value = 0;
        // The null check avoids unboxing a missing entry, which would throw NullPointerException.
        if (emptyImageResMap.get(statusCode) != null) {
            value = emptyImageResMap.get(statusCode);
        }
        return value;
    }

    /**
     * Builder-style settings: the three flags are fixed at construction and each setter returns
     * this for chaining. The fields are private, but the outer view's update methods read them
     * directly.
     */
    public static class EmptyGuideConfig {
        /**
         * These flags default to false, though the constructor always overwrites them.
         */
        private boolean showPicture = false;
        private boolean showPrompt = false;
        private boolean showButton = false;
        /**
         * Resource fields default to 0 and text fields to null when their setters are not called.
         */
        private int imageRes;
        private String promptText;
        private String buttonText;
        private int buttonIconRes;
        private View.OnClickListener buttonClickListener;

        public EmptyGuideConfig(boolean showPicture, boolean showPrompt, boolean showButton) {
            this.showPicture = showPicture;
            this.showPrompt = showPrompt;
            this.showButton = showButton;
        }

        public EmptyGuideConfig setImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public EmptyGuideConfig setPromptText(String promptText) {
            this.promptText = promptText;
            return this;
        }

        public EmptyGuideConfig setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public EmptyGuideConfig setButtonIconRes(int buttonIconRes) {
            this.buttonIconRes = buttonIconRes;
            return this;
        }

        public EmptyGuideConfig setButtonClickListener(View.OnClickListener buttonClickListener) {
            this.buttonClickListener = buttonClickListener;
            return this;
        }
    }
}
