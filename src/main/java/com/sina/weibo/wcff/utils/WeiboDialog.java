/*
 * Builds dialogs entirely in code, without layout files. A Builder collects texts, buttons, menus,
 * listeners and flags. build() or show() creates a CustomDialog that keeps a reference to that
 * builder. When the dialog is first created, CustomDialog.initView chooses a style number from the
 * builder. It then asks the Factory's header, content and button-group objects for views and
 * stacks them top to bottom in one vertical LinearLayout. Each click handler in those parts reads
 * the builder's auto-dismiss flag, dismisses the shared dialog and reports to the builder's
 * listener. show() then fixes the window width and may cap its height, while BottomCustomDialog
 * reuses the same view building but turns the result into a full-width sheet anchored at the
 * bottom.
 */
package com.sina.weibo.wcff.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.res.ResourcesCompat;

import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.ToastUtilsNew;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.R;
import com.sina.weibo.wcff.view.MaxHeightView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 对话框辅助类
 * <p>
 * <p>
 * 创建普通对话框：
 * <code>
 * WeiboDialog.Builder.createPromptDialog(context, listener).show();
 * </code> <br>
 * <p>
 * 创建单选对话框
 * <code>
 *      WeiboDialog.Builder.createSingleChoiceDialog(context, listener).show();
 * </code> <br>
 * <p>
 * <p>
 * More usage detail please see the {@link Builder} class.
 *
 */
public class WeiboDialog {
    /**
     * 显示dialog时使用的广播action
     */
    public static final String ACTION_WEIBO_DIALOG_SHOW = "com.sina.weibo.ACTION_WEIBO_DIALOG_SHOW";
    /**
     * 关闭dialog时使用的广播action
     */
    public static final String ACTION_WEIBO_DIALOG_DISMISS = "com.sina.weibo.ACTION_WEIBO_DIALOG_DISMISS";

    /**
     * Dialog样式：title + content + buttons
     */
    private static final int PROMPT_DIALOG_STYLE_1_WITH_TITLE = 1;
    /**
     * Dialog样式：content + buttons
     */
    private static final int PROMPT_DIALOG_STYLE_2_WITHOUT_TITLE = 2;
    /**
     * Dialog选择样式（不带标题的普通列表）
     */
    private static final int CHOICE_DIALOG = 3;

    /**
     * Dialog选择样式（带内容文案的普通列表）
     */
    private static final int CHOICE_DIALOG_WITH_CONTENT = 4;

    /**
     * Set only by createPromptDialogNoFoot. initView builds this style from the builder's content
     * view alone, with no title or buttons, and buildDialogSizeAndPosition gives it its own
     * maximum height dimension instead of the general one.
     */
    private static final int PROMPT_DIALOG_STYLE_5_WITHOUT_FOOT = 5;
    /**
     * Set only by createPromptDialogHasFoot. The layout is an optional content view with a close
     * icon, then an optional title row placed under it, then a single coloured foot button bar.
     */
    private static final int PROMPT_DIALOG_STYLE_6_WITH_FOOT = 6;


    /**
     * Set only by createPromptDialogStyle7. The layout is the title row, then a fixed-height icon
     * view with optional description text, then the usual button group when any button label is
     * set.
     */
    private static final int PROMPT_DIALOG_STYLE_7_WITH_TITLE = 7;

    private static final int PROMPT_DIALOG_STYLE_8_WITH_TITLE = 8;

    private static final int PROMPT_DIALOG_STYLE_9_WITH_TITLE = 9;

    private static final int PROMPT_DIALOG_STYLE_10_WITH_TITLE = 10;

    private static final int PROMPT_DIALOG_STYLE_11_WITH_TITLE = 11;

    private static final int PROMPT_DIALOG_STYLE_12_WITH_TITLE = 12;

    /**
     * Set by createSingleChoiceDialogStyle13. initView honours it only when the builder's content
     * text is non-empty; with empty content text the choice dialog uses style 3 or 14 instead,
     * whatever the builder type says.
     */
    private static final int CHOICE_DIALOG_STYLE_13_WITH_CONTENT = 13;

    /**
     * Never set by a factory method. initView picks it for a non-prompt builder whose content text
     * is empty and whose description-menu array is non-null with at least one entry.
     */
    private static final int CHOICE_DIALOG_WITH_DESC = 14;


    /**
     * All text sizes below are applied with COMPLEX_UNIT_DIP, so each number is in
     * density-independent pixels rather than sp and does not follow the user's font scale.
     */
    private static final int HAS_FOOT_TEXT_SIZE = 14;
    private static final int HEAD_VIEW_TEXT_SIZE = 17;
    private static final int CONTENT_VIEW_TEXT_SIZE = 14;
    private static final int FOOT_VIEW_TEXT_SIZE = 16;
    private static final int CHOICE_ITEM_TEXT_SIZE = 15;
    /**
     * Besides description lines in the desc list, this size is also the fallback for right-hand
     * button labels longer than 12 characters in the button group.
     */
    private static final int COMMON_SMALL_TEXT_SIZE = 12;


    /**
     * 一个选择项
     */
    public static final class ChoiceItem {
        /**
         * 选项显示的文本内容
         */
        public String itemText;
        /**
         * Defaults to an empty string rather than null, so getRealType and getManinType return an
         * empty string when no type was given.
         */
        public String type = "";//菜单类型
        /**
         * When non-empty this replaces type in getRealType. For example, realType "" with type
         * "copy" gives "copy", and realType "copy2" with the same type gives "copy2".
         */
        public String realType = "";
        /**
         * A value of -1 means no picture resource. In this file it is read only through getPicRes.
         */
        public int picRes = -1;
        public String description= "";
        public String iconUrl = "";
        /**
         * A value of 0 means unset. The choice lists then use the default content text color,
         * which also means a colour whose int value is 0 cannot be asked for through this field.
         */
        public int itemTextColor;

        /**
         * Returns realType when it has text, otherwise the plain type. TextUtils.isEmpty treats
         * null like an empty string here.
         */
        public String getRealType() {
            if (!TextUtils.isEmpty(realType)) {
                return realType;
            }
            return type;
        }

        /**
         * Returns type as stored, ignoring realType, so it can differ from getRealType.
         */
        public String getManinType() {
            return type;
        }

        /**
         * ChoiceItem is final, so this empty scheme and the empty action log below are what every
         * item reports.
         */
        public String getScheme() {
            return "";
        }

        public String getActionLog() {
            return "";
        }

        /**
         * Returns itemText, which is null for items that carry only an itemView.
         */
        public String getName() {
            return itemText;
        }

        public int getPicRes() {
            return picRes;
        }

        public String getDescription(){
            return description;
        }
        public String getIconUrl(){return iconUrl;}
        /**
         * 选项的任意对象
         */
        public Object itemObject;

        /**
         * 选项的任意View
         * <b>itemText与itemView只生效一个，当itemText不为空时，itemView无效</b>
         */
        public View itemView;

        /**
         * Leaves both itemText and itemView null. A list row built from such an item becomes an
         * empty TextView, because the view is only used when it is non-null.
         */
        public ChoiceItem() {

        }

        /**
         * Sets the text and menu type only. itemTextColor stays 0, so the list's default text
         * color applies.
         */
        public ChoiceItem(String itemText, String type) {
            this.itemText = itemText;
            this.type = type;
        }

        /**
         * 字符串转 ChoiceItem
         *
         * @param title
         * @return
         * @see ChoiceItem
         */
        public static ChoiceItem string2ChoiceItem(String title, boolean mainColor) {
            // A mainColor of true stores ColorUtils.getMainColor() as the item colour. The lists
            // render that value unless it is 0, in which case they still use the default content
            // color.
            ChoiceItem choiceItem = new ChoiceItem();
            if (mainColor) {
                choiceItem.itemTextColor = ColorUtils.getMainColor();
            }
            choiceItem.itemText = title;
            return choiceItem;
        }

        /**
         * 字符串转 ChoiceItem
         *
         * @param title
         * @return
         * @see ChoiceItem
         */
        public static ChoiceItem string2ChoiceItem(String title) {
            // Shortcut that always passes false, so the item keeps the default text color.
            return string2ChoiceItem(title, false);
        }
    }

    /**
     * 一个带属性的选择项
     */
    public static final class ChoiceItemWithDesc {
        /**
         * 选项显示的文本内容
         */
        public String itemText;
        /**
         * A value of 0 means unset; getChoiceWithDescDialogContentView then uses the default
         * content color.
         */
        public int itemTextColor;
        /**
         * 描述文案
         */
        public String itemDescText;

        /**
         * Description text may be empty or null. The row then shows only the main line.
         */
        public ChoiceItemWithDesc(String itemText, String itemDescText) {
            this.itemText = itemText;
            this.itemDescText = itemDescText;
        }

        /**
         * A colour of 0 behaves the same as the two-argument constructor.
         */
        public ChoiceItemWithDesc(String itemText, String itemDescText, int itemTextColor){
            this.itemText =itemText;
            this.itemDescText = itemDescText;
            this.itemTextColor = itemTextColor;
        }
    }

    /**
     * 单选对话框选项事件接口
     */
    public interface OnSingleChoiceDialogClickListener {
        /**
         * @param position     选择项的文本
         * @param selectedView 选择项的View
         */
        void onClick(String position, View selectedView);
    }

    /**
     * 单选对话框选项事件框架，支持回传ChoiceItem
     */
    public interface OnExtSingleChoiceDialogClickListener extends OnSingleChoiceDialogClickListener {
        /**
         * @param item         选择项的item
         * @param selectedView 选择项的View
         */
        void onClick(ChoiceItem item, View selectedView);
    }

    /**
     * 单选对话框选项事件框架，支持回传ChoiceItemWithDesc
     */
    public interface OnExtSingleChoiceWhitDescDialogClickListener extends OnSingleChoiceDialogClickListener {
        /**
         * @param item         选择项的item
         * @param selectedView 选择项的View
         */
        void onClick(ChoiceItemWithDesc item, View selectedView);
    }

    /**
     * 普通Dialog按钮的事件接口
     */
    public interface OnDialogClickListener {
        /**
         * @param button1Clicked 按钮1被点击
         * @param midBtnClicked  中间按钮被点击
         * @param button2Clicked 按钮2被点击
         */
        void onClick(boolean button1Clicked, boolean midBtnClicked, boolean button2Clicked);
    }

    /**
     * 取消事件接口
     */
    public interface OnDialogCancelListener {
        /**
         * @param view
         */
        void onClick(View view);
    }

    /**
     * 底部按钮点击事件
     */
    public interface OnDialogFootClickListener {
        /**
         * Receives the foot button view. The call comes after the dialog has already been
         * dismissed when auto-dismiss is on.
         */
        void onClick(View v);
    }

    /**
     * 关闭图标事件
     */
    public interface OnDialogFootCloseClickListener {
        /**
         * Receives the close icon view. The close handler dismisses the dialog first and does so
         * unconditionally, so this always runs on a dismissed dialog.
         */
        void onClick(View v);
    }


    /**
     * 工厂类。抽象不同dialog类型的区别，方便dialog功能样式扩展。
     */
    public static class Factory {
        /**
         * Each hook gets the dialog being built, so the part can read dialog.mBuilder and dismiss
         * it. initView calls all three hooks on every creation, whatever style is chosen.
         * Overriding a hook through Builder.setFactory swaps that part for all styles.
         */
        protected AbstractDialogHeaderView createHeaderView(Context context, CustomDialog dialog) {
            return new DialogHeaderView(context, dialog);
        }

        protected AbstractDialogContentView createContentView(Context context, CustomDialog dialog) {
            return new DialogContentView(context, dialog);
        }

        protected AbstractDialogButtonGroupView createButtonGroupView(Context context, CustomDialog dialog) {
            return new DialogButtonGroupView(context, dialog);
        }

    }

    /**
     * 头部view
     */
    public static abstract class AbstractDialogHeaderView {
        /**
         * Context used both to create the part's views and to read resources. initView passes the
         * dialog's own themed context.
         */
        protected Context mContext;
        /**
         * The dialog under construction. Content parts read its mBuilder flags; click handlers
         * call its dismiss.
         */
        protected CustomDialog mDialog;

        public AbstractDialogHeaderView(Context context, CustomDialog dialog) {
            mContext = context;
            mDialog = dialog;
        }

        /**
         * Returns the title row. initView adds the result to the root without a null check.
         */
        public abstract ViewGroup getDialogHeaderView(String title);

    }

    public static class DialogHeaderView extends AbstractDialogHeaderView {
        public DialogHeaderView(Context context, CustomDialog dialog) {
            super(context, dialog);
        }

        @Override
        public ViewGroup getDialogHeaderView(String title) {
            // A FrameLayout holds the single title TextView so it can be positioned with layout
            // gravity.
            FrameLayout head = new FrameLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            head.setLayoutParams(params);
            // Shares its background drawable with the style-2 content block and the style-4
            // content view.
            head.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                    R.drawable.weibodialog_headview_background, null));
            // The 15-unit padding is converted with SizeUtils.dp2px on all four sides.
            head.setPadding(SizeUtils.dp2px(15), SizeUtils.dp2px(15), SizeUtils.dp2px(15), SizeUtils.dp2px(15));
            TextView headTextView = new TextView(mContext);
            headTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HEAD_VIEW_TEXT_SIZE);
            headTextView.setText(title);
            headTextView.setTextColor(mContext.getResources().getColor(R.color.pop_title_text_color));
            headTextView.setEllipsize(TextUtils.TruncateAt.END);
            FrameLayout.LayoutParams tv_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Adding the two gravity constants works here because they share no bits, giving the
            // same value as combining them with |.
            tv_params.gravity = Gravity.CENTER_HORIZONTAL + Gravity.BOTTOM;
            // The side margins keep long titles inset from the edges before the END ellipsis
            // applies.
            tv_params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
            tv_params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
            head.addView(headTextView, tv_params);
            return head;
        }
    }

    /**
     * 内容view
     */
    public static abstract class AbstractDialogContentView {
        protected Context mContext;
        protected CustomDialog mDialog;

        public AbstractDialogContentView(Context context, CustomDialog dialog) {
            mContext = context;
            mDialog = dialog;
        }

        /**
         * Title-style body. Non-empty text replaces the caller view. The body scrolls when text is
         * present or when setScrollableView was used.
         */
        public abstract ViewGroup getStyle1PromptDialogContentView(String contentText, View contentView);

        /**
         * wrap_height and maxDialogHeight come from setContentWrapHeight and
         * setDialogContentMaxHeight. initView uses this overload for style 2.
         */
        public abstract ViewGroup getStyle2PromptDialogContentView(String contentText, View contentView, boolean wrap_height, int
                maxDialogHeight);

        /**
         * Fixed-height variant. initView calls the four-argument overload instead.
         */
        public abstract ViewGroup getStyle2PromptDialogContentView(String contentText, View contentView);

        /**
         * Style 7 body: an icon view slot of fixed height plus optional description text.
         */
        public abstract ViewGroup getStyle7PromptDialogContentView(View icon, String des);

        public abstract ViewGroup getStyle8PromptDialogContentView();

        /**
         * Body for the no-foot style (type 5): the caller's view inside a block with a minimum
         * height.
         */
        public abstract ViewGroup getStyle3PromptDialogContentView(View contentView);

        /**
         * Body for the foot style (type 6): the caller's view with a close icon that dismisses the
         * dialog.
         */
        public abstract ViewGroup getStyle4PromptDialogContentView(View contentView, Drawable footContentCloseView,
                                                                   OnDialogFootCloseClickListener onDialogFootCloseClickListener);

        /**
         * Plain choice list for type 3. Each row reports either its ChoiceItem or its text,
         * depending on the listener type.
         */
        public abstract ViewGroup getChoiceDialogContentView(ChoiceItem[] items, OnSingleChoiceDialogClickListener
                onSingleChoiceDialogClickListener);

        /**
         * Choice list for type 4. The content text sits above the rows as a two-line header.
         */
        public abstract ViewGroup getContentChoiceDialogContentView(String contentText, ChoiceItem[] items,
                                                                    OnSingleChoiceDialogClickListener
                                                                            onExtSingleChoiceDialogClickListener);

        /**
         * Choice list for type 13, with an optional title line above the content text.
         */
        public abstract  ViewGroup getContentChoiceDialogStyle13ContentView(String title,String contentText, ChoiceItem[] items,
                                                                   OnSingleChoiceDialogClickListener
                                                                           onExtSingleChoiceDialogClickListener);

        /**
         * Choice list for type 14. The rows carry a main line and an optional smaller description
         * line.
         */
        public abstract ViewGroup getChoiceWithDescDialogContentView(ChoiceItemWithDesc[] items,
                                                                     OnSingleChoiceDialogClickListener
                                                                             onExtSingleChoiceDialogClickListener);
    }

    public static class DialogContentView extends AbstractDialogContentView {
        public DialogContentView(Context context, CustomDialog dialog) {
            super(context, dialog);
        }

        @Override
        public ViewGroup getStyle1PromptDialogContentView(String contentText, View contentView) {
            LinearLayout content = new LinearLayout(mContext);
            LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 makes this block the one the root LinearLayout grows or shrinks when
            // buildDialogSizeAndPosition fixes the window height, leaving the title and buttons at
            // their measured size.
            contentParam.weight = 1;
            content.setLayoutParams(contentParam);
            content.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.weibodialog_contentview_background, null));
            // For mark dialogs this second setBackground replaces the normal content background
            // set just above.
            if (mDialog.mBuilder.mIsMarkDialog) {
                content.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.weibodialog_following_background, null));
            }
            ViewGroup contentScrollView = null;
            FrameLayout.LayoutParams contentViewParam = null;
            // Content text always scrolls; a view only when set through setScrollableView.
            if (mDialog.mBuilder.mScrollable || !TextUtils.isEmpty(contentText)) {
                contentScrollView = new ScrollView(mContext);
                contentViewParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                contentScrollView = new FrameLayout(mContext);
                contentViewParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Fading edges and scroll bars are turned off for both container kinds, so a
            // ScrollView shows no visual hint that it scrolls.
            contentScrollView.setVerticalFadingEdgeEnabled(false);
            contentScrollView.setHorizontalFadingEdgeEnabled(false);
            contentScrollView.setVerticalScrollBarEnabled(false);
            contentScrollView.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);
            // Margins come from dimension resources in pixels. The same left and right dimensions
            // are used by the header row, which keeps text edges aligned.
            contentLayoutParam.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                    .prompt_dialog_content_left_margin_15);
            contentLayoutParam.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                    .prompt_dialog_content_right_margin_15);
            contentLayoutParam.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                    .prompt_dialog_content_top_margin);
            contentLayoutParam.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                    .prompt_dialog_content_bottom_margin);
            contentScrollView.setLayoutParams(contentLayoutParam);
            // Non-empty text wins. contentView is replaced by a new TextView, so a caller view is
            // dropped when both text and view are set.
            if (!TextUtils.isEmpty(contentText)) {
                TextView contentTextView = new TextView(mContext);
                contentView = contentTextView;
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CONTENT_VIEW_TEXT_SIZE);
                contentTextView.setText(contentText);
                // The extra spacing is the dimension's pixel value, with a multiplier of 1.
                contentTextView.setLineSpacing(mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_line_space),
                        1);
                contentTextView.setTextColor(mContext.getResources().getColor(R.color.main_content_text_color));
                // setContextCenter(true) forces centring regardless of line count.
                if (mDialog.mBuilder.mIsContextCenter) {
                    contentTextView.setGravity(Gravity.CENTER);
                } else {
                    // 如果不超过两行，就居中显示。
                    contentTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener stays attached and runs on every layout pass, so text
                            // that reflows from two to three lines switches to left alignment. For
                            // example, 1 or 2 lines gives CENTER and 3 or more gives LEFT.
                            if (contentTextView.getLineCount() == 1 || contentTextView.getLineCount() == 2) {
                                contentTextView.setGravity(Gravity.CENTER);
                            } else {
                                contentTextView.setGravity(Gravity.LEFT);
                            }
                        }
                    });
                }

            }
            // contentView is null here only when the text is empty and no view was set. initView
            // calls this method for style 1 only when one of the two is present.
            contentView.setLayoutParams(contentViewParam);
            // Both container kinds hold exactly this one child, which matters because a ScrollView
            // accepts only one child.
            contentScrollView.addView(contentView);
            content.addView(contentScrollView);
            return content;
        }

        @Override
        public ViewGroup getStyle2PromptDialogContentView(String contentText, View contentView) {
            LinearLayout content = new LinearLayout(mContext);
            mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);
            // The block height is fixed from this dimension. Taller content is cut off unless
            // setScrollableView made the container a ScrollView.
            int content_height = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_height);
            LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    content_height);
            contentParam.weight = 1;
            content.setLayoutParams(contentParam);
            content.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                    R.drawable.weibodialog_headview_background, null));

            ViewGroup contentScrollView = null;
            FrameLayout.LayoutParams contentViewParam = null;
            // Unlike style 1, only setScrollableView makes this body scroll. Plain text is not
            // wrapped in a ScrollView here.
            if (mDialog.mBuilder.mScrollable) {
                contentScrollView = new ScrollView(mContext);
                contentViewParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                contentScrollView = new FrameLayout(mContext);
                contentViewParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            contentScrollView.setVerticalFadingEdgeEnabled(false);
            contentScrollView.setVerticalScrollBarEnabled(false);
            contentScrollView.setHorizontalFadingEdgeEnabled(false);
            contentScrollView.setHorizontalScrollBarEnabled(false);

            LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_margin);
            contentLayoutParam.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                    .prompt_dialog_content_left_margin_15);
            contentLayoutParam.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                    .prompt_dialog_content_right_margin_15);
            contentLayoutParam.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                    .prompt_dialog_content_top_margin);
            contentLayoutParam.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                    .prompt_dialog_content_bottom_margin_10);
            // Centres the container inside the fixed-height block, so short text sits in the
            // middle vertically.
            contentLayoutParam.gravity = Gravity.CENTER;
            contentScrollView.setLayoutParams(contentLayoutParam);
            if (!TextUtils.isEmpty(contentText)) {
                TextView contentTextView = new TextView(mContext);
                contentView = contentTextView;
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CONTENT_VIEW_TEXT_SIZE);
                contentTextView.setText(contentText);
                contentTextView.setLineSpacing(mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_line_space),
                        1);
                // This overload centres text unconditionally; it applies neither the two-line rule
                // nor setContextCenter.
                contentTextView.setGravity(Gravity.CENTER);
                contentTextView.setTextColor(mContext.getResources().getColor(R.color.main_content_text_color));
            }
            contentView.setLayoutParams(contentViewParam);
            contentScrollView.addView(contentView);
            content.addView(contentScrollView);
            return content;
        }

        @Override
        public ViewGroup getStyle2PromptDialogContentView(String contentText, View contentView, boolean
                wrap_height, int maxDialogHeight) {
            LinearLayout content = new LinearLayout(mContext);
            LinearLayout.LayoutParams contentParam;
            // Height rule. wrap_height true wraps the content with the content-height dimension as
            // its minimum. With wrap_height false, maxDialogHeight 600 gives a fixed 600-pixel
            // block, while maxDialogHeight 0 or below falls back to wrapping with the same
            // minimum.
            if (wrap_height) {
                contentParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                content.setMinimumHeight(mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_height));
            } else {
                if (maxDialogHeight > 0) {
                    contentParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxDialogHeight);
                } else {
                    int content_height = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_height);
                    contentParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    content.setMinimumHeight(content_height);
                }

            }
            // Same weight reason as in style 1: when the window height is capped, this block
            // absorbs the difference and the button row keeps its size.
            contentParam.weight = 1;
            content.setLayoutParams(contentParam);
            content.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                    R.drawable.weibodialog_headview_background, null));

            ViewGroup contentScrollView = null;
            FrameLayout.LayoutParams contentViewParam = null;
            // Only setScrollableView turns this body into a ScrollView. Content text alone does
            // not, unlike style 1.
            if (mDialog.mBuilder.mScrollable) {
                contentScrollView = new ScrollView(mContext);
                contentViewParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                contentScrollView = new FrameLayout(mContext);
                contentViewParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            contentScrollView.setVerticalFadingEdgeEnabled(false);
            contentScrollView.setVerticalScrollBarEnabled(false);
            contentScrollView.setHorizontalFadingEdgeEnabled(false);
            contentScrollView.setHorizontalScrollBarEnabled(false);

            LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLayoutParam.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                    .prompt_dialog_content_left_margin_15);
            contentLayoutParam.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                    .prompt_dialog_content_right_margin_15);
            // With no title row above, the top margin uses the header's top padding dimension
            // instead of the content top margin.
            contentLayoutParam.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                    .prompt_dialog_header_top_padding);
            contentLayoutParam.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen
                    .prompt_dialog_content_bottom_margin);
            contentLayoutParam.gravity = Gravity.CENTER;
            contentScrollView.setLayoutParams(contentLayoutParam);
            if (!TextUtils.isEmpty(contentText)) {
                TextView contentTextView = new TextView(mContext);
                contentView = contentTextView;
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CONTENT_VIEW_TEXT_SIZE);
                contentTextView.setText(contentText);
                contentTextView.setLineSpacing(mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_line_space),
                        1);
                // Content equal to one specific string resource is drawn at 17dip, the same size
                // as the header text.
                if (mContext.getString(R.string.dialog_wrong_psw_login).equals(contentText)) {
                    contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    contentTextView.setTextColor(mContext.getResources().getColor(R.color.pop_title_text_color));
                }
                // Same centring rule as style 1: either forced by setContextCenter, or decided on
                // each layout pass from the line count.
                if (mDialog.mBuilder.mIsContextCenter) {
                    contentTextView.setGravity(Gravity.CENTER);
                } else {
                    // 如果不超过两行，就居中显示。
                    contentTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (contentTextView.getLineCount() == 1 || contentTextView.getLineCount() == 2) {
                                contentTextView.setGravity(Gravity.CENTER);
                            } else {
                                contentTextView.setGravity(Gravity.LEFT);
                            }
                        }
                    });
                }
                contentTextView.setTextColor(mContext.getResources().getColor(R.color.main_content_text_color));
            }
            // Reached with a null contentView only when both the text and the builder's content
            // view are empty. initView calls this overload for style 2 without checking either
            // one.
            contentView.setLayoutParams(contentViewParam);
            contentScrollView.addView(contentView);
            content.addView(contentScrollView);
            return content;
        }

        @Override
        public ViewGroup getStyle7PromptDialogContentView(View icon, String des) {
            LinearLayout content7 = new LinearLayout(mContext);
            LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            content7.setLayoutParams(contentParam);
            content7.setOrientation(LinearLayout.VERTICAL);
            content7.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.weibodialog_contentview_background, null));

            int content_image_height = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_view_height_style7);
            // A null icon gets an empty ImageView with the content background, so the fixed-height
            // slot is still reserved.
            if (icon == null) {
                ImageView imageView7 = new ImageView(mContext);
                icon = imageView7;
                icon.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.weibodialog_contentview_background, null));
            }

            //内容图标
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, content_image_height);
            // The icon always gets the style-7 height dimension and full width, whatever its own
            // size, with the usual side and top margins.
            layoutParam.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
            layoutParam.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
            layoutParam.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_top_margin);
            icon.setLayoutParams(layoutParam);
            content7.addView(icon);

            //描述文案
            TextView contentDesTextView = null;
            // The description is optional. With empty text, the body holds only the icon.
            if (!TextUtils.isEmpty(des)) {
                contentDesTextView = new TextView(mContext);
                LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The maximum height caps the description. Longer text is clipped, because the
                // description is not placed inside a ScrollView.
                contentDesTextView.setMaxHeight(mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_Des_text_height));
                layoutParam2.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
                layoutParam2.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
                layoutParam2.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_top_margin);
                layoutParam2.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_bottom_margin);

                contentDesTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CONTENT_VIEW_TEXT_SIZE);
                contentDesTextView.setText(des);
                contentDesTextView.setLineSpacing(mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_line_space),
                        1);
                if (mDialog.mBuilder.mIsContextCenter) {
                    contentDesTextView.setGravity(Gravity.CENTER);
                } else {
                    // 如果不超过两行，就居中显示。
                    final TextView desTextView = contentDesTextView;
                    // Same one-or-two-lines centring rule as the other prompt bodies, applied to
                    // the description and re-checked on every layout pass.
                    contentDesTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (desTextView.getLineCount() == 1 || desTextView.getLineCount() == 2) {
                                desTextView.setGravity(Gravity.CENTER);
                            } else {
                                desTextView.setGravity(Gravity.LEFT);
                            }
                        }
                    });
                }
                contentDesTextView.setTextColor(mContext.getResources().getColor(R.color.main_content_text_color));
                contentDesTextView.setLayoutParams(layoutParam2);
            }


            // Added after the icon, so the description always sits below it.
            if (contentDesTextView != null) {
                content7.addView(contentDesTextView);
            }
            return content7;
        }

        @Override
        public ViewGroup getStyle8PromptDialogContentView() {
            LinearLayout content = new LinearLayout(mContext);
            LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            content.setLayoutParams(contentParam);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.weibodialog_contentview_background, null));
            int content_image_height = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_view_height_style8);
            // A single-line text field with a hint; its text stays readable by callers only
            // through the returned layout.
            EditText editText = new EditText(mContext);
            // The tag value is an id resource, so the field can be located with findViewWithTag
            // using that same id value.
            editText.setTag(R.id.weibo_image);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, content_image_height);
            layoutParam.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
            layoutParam.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
            // The top and bottom margins each add the background frame width to the normal content
            // margins.
            layoutParam.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_top_margin) +
                    mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);

            layoutParam.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_bottom_margin) +
                    mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);

            editText.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.weibodialog_edittext_background, null));
            editText.setMaxLines(1);
            // The bottom padding copies the top padding, so the single line sits evenly inside the
            // field background.
            editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(),
                    editText.getPaddingRight(), editText.getPaddingTop());
            editText.setEllipsize(TextUtils.TruncateAt.END);

            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            editText.setTextColor(mContext.getResources().getColor(R.color.main_content_text_color));
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CONTENT_VIEW_TEXT_SIZE);
            editText.setHint(mContext.getResources().getString(R.string.editgroup_item_hint));
            editText.setLayoutParams(layoutParam);

            content.addView(editText);
            return content;
        }

        @Override
        public ViewGroup getStyle3PromptDialogContentView(View contentView) {
            // The minimum height comes from the no-foot dimension. The matching maximum is applied
            // to the window in buildDialogSizeAndPosition.
            int height = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_no_foot_content_min_height);
            LinearLayout content = new LinearLayout(mContext);
            content.setMinimumHeight(height);
            content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            content.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.weibodialog_contentview_item01_normal, null));
            // A null content view leaves an empty block of minimum height, which is still added by
            // initView.
            if (contentView != null) {
                content.addView(contentView);
            }
            return content;
        }

        @Override
        public ViewGroup getStyle4PromptDialogContentView(View contentView, Drawable footContentCloseView, final OnDialogFootCloseClickListener
                onDialogFootCloseClickListener) {
            // MaxHeightView receives the maximum as a float dimension, while the minimum below is
            // set as an integer pixel size.
            MaxHeightView content = new MaxHeightView(mContext, mContext.getResources().getDimension(R.dimen
                    .prompt_dialog_has_foot_content_max_height));
            int height = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_content_min_height);
            FrameLayout.LayoutParams contentLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            content.setMinimumHeight(height);
            content.setLayoutParams(contentLayoutParam);
            content.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.weibodialog_headview_background,
                    null));
            if (contentView != null) {
                content.addView(contentView);
            }

            // The close control is a TextView whose background drawable serves as the icon, sized
            // as a square from one dimension.
            TextView tv_contentCloseView = new TextView(mContext);
            int height_width = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_colse_view_height);
            FrameLayout.LayoutParams contentCloseViewLayoutParam = new FrameLayout.LayoutParams(height_width, height_width);
            // A caller drawable from setFootContentCloseView replaces the default close icon.
            if (footContentCloseView != null) {
                tv_contentCloseView.setBackgroundDrawable(footContentCloseView);
            } else {
                tv_contentCloseView.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.dialog_icon_close, null));
            }

            // Both margins use the left-margin dimension, so the icon has the same inset from the
            // left edge and the top edge.
            contentCloseViewLayoutParam.leftMargin = mContext.getResources().getDimensionPixelSize(R
                    .dimen.prompt_dialog_colse_view_left_margin);
            contentCloseViewLayoutParam.topMargin = mContext.getResources().getDimensionPixelSize(R
                    .dimen.prompt_dialog_colse_view_left_margin);
            // NO_GRAVITY puts the icon at the top-left corner inside its parent's padding.
            contentCloseViewLayoutParam.gravity = Gravity.NO_GRAVITY;
            tv_contentCloseView.setLayoutParams(contentCloseViewLayoutParam);
            // Dismisses whether or not auto-dismiss is on, then notifies the optional close
            // listener with the tapped view.
            tv_contentCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (onDialogFootCloseClickListener != null) {
                        onDialogFootCloseClickListener.onClick(v);
                    }
                }
            });
            // Added last, after the content view.
            content.addView(tv_contentCloseView);
            return content;
        }

        @Override
        public ViewGroup getChoiceDialogContentView(ChoiceItem[] items, final
        OnSingleChoiceDialogClickListener onSingleChoiceDialogClickListener) {
            ViewGroup body = null;
            // setScrollableView picks a ScrollView body for long lists; otherwise a FrameLayout
            // shows the rows at their full height.
            if (mDialog.mBuilder.mScrollable) {
                body = new ScrollView(mContext);
            } else {
                body = new FrameLayout(mContext);
            }
            body.setVerticalFadingEdgeEnabled(false);
            body.setVerticalScrollBarEnabled(false);
            body.setHorizontalFadingEdgeEnabled(false);
            body.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            body.setLayoutParams(layoutParams);

            LinearLayout content = new LinearLayout(mContext);
            // A single vertical LinearLayout holds all rows, because a ScrollView body accepts
            // only one child.
            content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            content.setOrientation(LinearLayout.VERTICAL);
            mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);
            // The row height and row padding are read once here and reused for every row.
            int itemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.choice_dialog_item_height);
            int itemLeftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_item_left_margin);
            int itemRightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_item_right_margin);
            // An empty array yields an empty body with no rows.
            for (int i = 0; i < items.length; i++) {
                final ChoiceItem item = items[i];
                View child = null;
                // A custom itemView is used only when itemText is empty. With text present, the
                // view is ignored and a TextView row is built instead.
                if (TextUtils.isEmpty(item.itemText) && item.itemView != null) {
                    child = item.itemView;
                } else {
                    TextView tv = new TextView(mContext);
                    child = tv;
                    // setContextCenter centres row text; otherwise rows are left aligned and
                    // vertically centred.
                    if (mDialog.mBuilder.mIsContextCenter) {
                        tv.setGravity(Gravity.CENTER);
                    } else {
                        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CHOICE_ITEM_TEXT_SIZE);
                    tv.setText(item.itemText);
                    // Each row is a single line with an END ellipsis, since every row has a fixed
                    // height.
                    tv.setMaxLines(1);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    if (item.itemTextColor != 0){
                        tv.setTextColor(item.itemTextColor);
                    } else {
                        tv.setTextColor(mContext.getResources().getColor(R.color.main_content_text_color));
                    }
                }
                // The background depends on position. With three items, index 0 gets the top
                // background, 1 the middle one and 2 the bottom one; a single item gets the button
                // background.
                if (i == 0) {
                    if (items.length == 1) {
                        child.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                R.drawable.pop_dialog_btn_background, null));
                        // The padding is applied to caller itemViews too, which replaces any
                        // padding they set themselves.
                        child.setPadding(itemLeftMargin, 0, itemRightMargin, 0);
                    } else {
                        child.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                R.drawable.pop_dialog_above_background, null));
                        child.setPadding(itemLeftMargin, 0, itemRightMargin, 0);
                    }
                } else if (i == items.length - 1) {
                    child.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                            R.drawable.pop_dialog_following_background, null));
                    child.setPadding(itemLeftMargin, 0, itemRightMargin, 0);
                } else {
                    child.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                            R.drawable.pop_dialog_middle_background, null));
                    child.setPadding(itemLeftMargin, 0, itemRightMargin, 0);
                }
                // A final copy lets the click handler pass the same row view to both the cancel
                // listener and the choice listener.
                final View childItemView = child;
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With auto-dismiss on, the private dismiss(View) hands this row to the
                        // cancel listener. Any exception from dismissing is ignored, so the choice
                        // listener still runs.
                        if (mDialog.mBuilder.isAutoDismiss()) {
                            try {
                                mDialog.dismiss(childItemView);
                            } catch (Exception e) {
                            }
                        }
                        if (onSingleChoiceDialogClickListener != null) {
                            // An extended listener gets the whole ChoiceItem. A plain listener
                            // gets itemText, which is null for view-only rows, so such rows are
                            // told apart by the view.
                            if (onSingleChoiceDialogClickListener instanceof OnExtSingleChoiceDialogClickListener) {
                                ((OnExtSingleChoiceDialogClickListener) onSingleChoiceDialogClickListener).onClick(item, childItemView);
                            } else {
                                onSingleChoiceDialogClickListener.onClick(item.itemText, childItemView);
                            }
                        }
                    }
                });
                // Every row, custom views included, gets the same fixed height from the
                // item-height dimension.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                content.addView(child, params);
            }
            body.addView(content);
            return body;
        }

        @Override
        public ViewGroup getContentChoiceDialogContentView(String contentText, ChoiceItem[] items, final
        OnSingleChoiceDialogClickListener onExtSingleChoiceDialogClickListener) {
            ViewGroup body = null;
            if (mDialog.mBuilder.mScrollable) {
                body = new ScrollView(mContext);
            } else {
                body = new FrameLayout(mContext);
            }
            body.setVerticalFadingEdgeEnabled(false);
            body.setVerticalScrollBarEnabled(false);
            body.setHorizontalFadingEdgeEnabled(false);
            body.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            body.setLayoutParams(layoutParams);

            LinearLayout content = new LinearLayout(mContext);
            content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            content.setOrientation(LinearLayout.VERTICAL);
            mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);
            int itemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.choice_dialog_item_height);
            int itemLeftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_item_left_margin);
            int itemRightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_item_right_margin);

            // The content text forms a header row with the top background and up to two lines.
            // Because of it, item rows never use the top or single-row backgrounds.
            TextView contentTV = new TextView(mContext);
            contentTV.setGravity(Gravity.CENTER);
            contentTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CHOICE_ITEM_TEXT_SIZE);
            contentTV.setText(contentText);
            contentTV.setMaxLines(2);
            contentTV.setEllipsize(TextUtils.TruncateAt.END);
            contentTV.setTextColor(mContext.getResources().getColor(R.color.main_content_text_color));
            contentTV.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                    R.drawable.pop_dialog_above_background, null));
            contentTV.setPadding(itemLeftMargin, 0, itemRightMargin, 0);
            // The header uses the same fixed height as a row, so its two lines must fit within the
            // item-height dimension.
            LinearLayout.LayoutParams contentTVParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            content.addView(contentTV, contentTVParams);
            for (int i = 0; i < items.length; i++) {
                final ChoiceItem item = items[i];
                View child = null;
                if (TextUtils.isEmpty(item.itemText) && item.itemView != null) {
                    child = item.itemView;
                } else {
                    TextView tv = new TextView(mContext);
                    child = tv;
                    if (mDialog.mBuilder.mIsContextCenter) {
                        tv.setGravity(Gravity.CENTER);
                    } else {
                        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CHOICE_ITEM_TEXT_SIZE);
                    tv.setText(item.itemText);
                    tv.setMaxLines(1);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    if (item.itemTextColor != 0){
                        tv.setTextColor(item.itemTextColor);
                    } else {
                        tv.setTextColor(mContext.getResources().getColor(R.color.main_content_text_color));
                    }
                }

                // Only two cases: the last item gets the bottom background, and every other item
                // gets the middle one.
                if (i == items.length - 1) {
                    child.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                            R.drawable.pop_dialog_following_background, null));
                    child.setPadding(itemLeftMargin, 0, itemRightMargin, 0);
                } else {
                    child.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                            R.drawable.pop_dialog_middle_background, null));
                    child.setPadding(itemLeftMargin, 0, itemRightMargin, 0);
                }
                final View childItemView = child;
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog.mBuilder.isAutoDismiss()) {
                            try {
                                // Plain dismiss() here, so the cancel listener receives null,
                                // unlike getChoiceDialogContentView, which passes the row view.
                                mDialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        if (onExtSingleChoiceDialogClickListener != null) {
                            if (onExtSingleChoiceDialogClickListener instanceof OnExtSingleChoiceDialogClickListener) {
                                ((OnExtSingleChoiceDialogClickListener) onExtSingleChoiceDialogClickListener).onClick(item,
                                        childItemView);
                            } else {
                                onExtSingleChoiceDialogClickListener.onClick(item.itemText, childItemView);
                            }
                        }
                    }
                });
                // The rows keep the fixed item height, while the header above also uses that
                // height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                content.addView(child, params);
            }
            body.addView(content);
            return body;
        }

        @Override
        public ViewGroup getContentChoiceDialogStyle13ContentView(String title,String contentText, ChoiceItem[] items, final
        OnSingleChoiceDialogClickListener onExtSingleChoiceDialogClickListener) {
            ViewGroup body = null;
            if (mDialog.mBuilder.mScrollable) {
                body = new ScrollView(mContext);
            } else {
                body = new FrameLayout(mContext);
            }
            body.setVerticalFadingEdgeEnabled(false);
            body.setVerticalScrollBarEnabled(false);
            body.setHorizontalFadingEdgeEnabled(false);
            body.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            body.setLayoutParams(layoutParams);

            LinearLayout content = new LinearLayout(mContext);
            content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            content.setOrientation(LinearLayout.VERTICAL);
            mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);
            int itemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.choice_dialog_item_height);
            int itemLeftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_item_left_margin);
            int itemRightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_item_right_margin);

            // Header paddings use the content side margins so they line up with the prompt
            // dialogs' text.
            int paddingLeft15 = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
            int paddingRight15 = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);

            int paddingTop10 = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_header_top_padding);
            int paddingBottom10 = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
            // A smaller top padding for the content line when a title sits directly above it.
            int paddingTop5 = DeviceInfo.convertDpToPx(5);
            // The title is optional. When present it adds a one-line row with its own background
            // and no bottom padding, so the content line continues directly under it.
            if(!TextUtils.isEmpty(title)){
                TextView titleTV = new TextView(mContext);
                titleTV.setGravity(Gravity.CENTER);
                titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CHOICE_ITEM_TEXT_SIZE);
                titleTV.setText(title);
                titleTV.setMaxLines(1);
                titleTV.setEllipsize(TextUtils.TruncateAt.END);
                titleTV.setTextColor(mContext.getResources().getColor(R.color.main_content_text_color));
                titleTV.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                        R.drawable.weibodialog_contentview_item05_normal, null));
                titleTV.setPadding(paddingLeft15, paddingTop10, paddingRight15, 0);
                LinearLayout.LayoutParams titleTVParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                content.addView(titleTV,titleTVParams);
            }
            TextView contentTV = new TextView(mContext);
            contentTV.setGravity(Gravity.CENTER);
            contentTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CHOICE_ITEM_TEXT_SIZE);
            contentTV.setText(contentText);
            contentTV.setMaxLines(2);
            contentTV.setEllipsize(TextUtils.TruncateAt.END);
            contentTV.setTextColor(mContext.getResources().getColor(R.color.main_content_text_color));
            // Without a title, the content is the top block, with the top background and full top
            // padding. With a title, it becomes a middle block with the smaller paddingTop5.
            if(TextUtils.isEmpty(title)){
                contentTV.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                        R.drawable.pop_dialog_above_background, null));
                contentTV.setPadding(paddingLeft15, paddingTop10, paddingRight15, paddingBottom10);
            }else {
                contentTV.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                        R.drawable.pop_dialog_middle_background, null));
                contentTV.setPadding(paddingLeft15, paddingTop5, paddingRight15, paddingBottom10);
            }
            // Unlike type 4, this content row wraps its text instead of taking the fixed item
            // height.
            LinearLayout.LayoutParams contentTVParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            content.addView(contentTV, contentTVParams);
            for (int i = 0; i < items.length; i++) {
                final ChoiceItem item = items[i];
                View child = null;
                if (TextUtils.isEmpty(item.itemText) && item.itemView != null) {
                    child = item.itemView;
                } else {
                    TextView tv = new TextView(mContext);
                    child = tv;
                    if (mDialog.mBuilder.mIsContextCenter) {
                        tv.setGravity(Gravity.CENTER);
                    } else {
                        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CHOICE_ITEM_TEXT_SIZE);
                    tv.setText(item.itemText);
                    tv.setMaxLines(1);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    if (item.itemTextColor != 0){
                        tv.setTextColor(item.itemTextColor);
                    } else {
                        tv.setTextColor(mContext.getResources().getColor(R.color.main_content_text_color));
                    }
                }

                // As in type 4, the header rows above mean item rows use only the middle or bottom
                // background.
                if (i == items.length - 1) {
                    child.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                            R.drawable.pop_dialog_following_background, null));
                    child.setPadding(itemLeftMargin, 0, itemRightMargin, 0);
                } else {
                    child.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                            R.drawable.pop_dialog_middle_background, null));
                    child.setPadding(itemLeftMargin, 0, itemRightMargin, 0);
                }
                final View childItemView = child;
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog.mBuilder.isAutoDismiss()) {
                            try {
                                // The no-argument dismiss hands null to the cancel listener, as in
                                // type 4.
                                mDialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        if (onExtSingleChoiceDialogClickListener != null) {
                            if (onExtSingleChoiceDialogClickListener instanceof OnExtSingleChoiceDialogClickListener) {
                                ((OnExtSingleChoiceDialogClickListener) onExtSingleChoiceDialogClickListener).onClick(item,
                                        childItemView);
                            } else {
                                onExtSingleChoiceDialogClickListener.onClick(item.itemText, childItemView);
                            }
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                content.addView(child, params);
            }
            body.addView(content);
            return body;
        }


        @Override
        public ViewGroup getChoiceWithDescDialogContentView(ChoiceItemWithDesc[] items, final OnSingleChoiceDialogClickListener
                onExtSingleChoiceDialogClickListener) {
            ViewGroup body = null;
            if (mDialog.mBuilder.mScrollable) {
                body = new ScrollView(mContext);
            } else {
                body = new FrameLayout(mContext);
            }
            body.setVerticalFadingEdgeEnabled(false);
            body.setVerticalScrollBarEnabled(false);
            body.setHorizontalFadingEdgeEnabled(false);
            body.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            body.setLayoutParams(layoutParams);

            LinearLayout content = new LinearLayout(mContext);
            content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            content.setOrientation(LinearLayout.VERTICAL);
            // The row height comes from DeviceInfo.convertDpToPx(50), not from the item-height
            // dimension used by the other lists, which leaves room for two lines.
            int itemHeight = DeviceInfo.convertDpToPx(50);
            int itemLeftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_item_left_margin);
            int itemRightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_item_right_margin);
            for (int i = 0; i < items.length; i++) {
                final ChoiceItemWithDesc item = items[i];
                // Null entries are skipped without adding a row.
                if (item == null) {
                    continue;
                }
                LinearLayout contentLayout = null;
                View child = null;
                // Only items with main text get a row. An item with empty text leaves
                // contentLayout null and is skipped at the check below.
                if (!TextUtils.isEmpty(item.itemText)) {
                    // A vertical row that stacks the main line and the optional description,
                    // centred vertically.
                    LinearLayout tv = new LinearLayout(mContext);
                    contentLayout = tv;
                    child = tv;
                    contentLayout.setOrientation(LinearLayout.VERTICAL);
                    contentLayout.setGravity(Gravity.CENTER_VERTICAL);
                    TextView tvText = new TextView(mContext);
                    if (mDialog.mBuilder.mIsContextCenter) {
                        tvText.setGravity(Gravity.CENTER);
                    } else {
                        tvText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                    tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CHOICE_ITEM_TEXT_SIZE);
                    tvText.setText(item.itemText);
                    tvText.setMaxLines(1);
                    tvText.setEllipsize(TextUtils.TruncateAt.END);
                    if (item.itemTextColor != 0){
                        tvText.setTextColor(item.itemTextColor);
                    } else {
                        tvText.setTextColor(mContext.getResources().getColor(R.color.main_content_text_color));
                    }
                    contentLayout.addView(tvText, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    // The description line is optional, smaller and always centred, whatever
                    // setContextCenter says.
                    if (!TextUtils.isEmpty(item.itemDescText)) {
                        TextView tvDesc = new TextView(mContext);
                        tvDesc.setGravity(Gravity.CENTER);
                        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, COMMON_SMALL_TEXT_SIZE);
                        tvDesc.setText(item.itemDescText);
                        tvDesc.setMaxLines(1);
                        tvDesc.setEllipsize(TextUtils.TruncateAt.END);
                        tvDesc.setTextColor(mContext.getResources().getColor(R.color.color_A1A1A6));
                        contentLayout.addView(tvDesc, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }

                if (contentLayout == null) {
                    continue;
                }
                // Position styling uses the array index, so skipped entries still count. For
                // example, with [null, A, B], A at index 1 gets the middle background and B the
                // bottom one, and no row gets the top background.
                if (i == 0) {
                    if (items.length == 1) {
                        contentLayout.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                R.drawable.pop_dialog_btn_background, null));
                    } else {
                        contentLayout.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                R.drawable.pop_dialog_above_background, null));
                    }
                    contentLayout.setPadding(itemLeftMargin, 0, itemRightMargin, 0);
                } else if (i == items.length - 1) {
                    contentLayout.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                            R.drawable.pop_dialog_following_background, null));
                    contentLayout.setPadding(itemLeftMargin, 0, itemRightMargin, 0);
                } else {
                    contentLayout.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                            R.drawable.pop_dialog_middle_background, null));
                    contentLayout.setPadding(itemLeftMargin, 0, itemRightMargin, 0);
                }
                // child and contentLayout are the same row, so the listener gets the row container
                // rather than the text view.
                final View finalChildItemView = child;
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog.mBuilder.isAutoDismiss()) {
                            try {
                                mDialog.dismiss(finalChildItemView);
                            } catch (Exception e) {
                            }
                        }
                        if (onExtSingleChoiceDialogClickListener != null) {
                            // A WhitDesc listener reaches here only through the
                            // createSingleChoiceDialog overload that takes the base interface,
                            // because it does not extend the extended choice listener.
                            if (onExtSingleChoiceDialogClickListener instanceof OnExtSingleChoiceWhitDescDialogClickListener) {
                                ((OnExtSingleChoiceWhitDescDialogClickListener) onExtSingleChoiceDialogClickListener).onClick(item,
                                        finalChildItemView);
                            } else {
                                onExtSingleChoiceDialogClickListener.onClick(item.itemText, finalChildItemView);
                            }
                        }
                    }
                });
                // Every desc row gets the same fixed height computed above.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                content.addView(contentLayout, params);
            }
            body.addView(content);
            return body;
        }
    }

    public static abstract class AbstractDialogButtonGroupView {
        protected Context mContext;
        protected CustomDialog mDialog;

        public AbstractDialogButtonGroupView(Context context, CustomDialog dialog) {
            mContext = context;
            mDialog = dialog;
        }

        /**
         * initView passes the builder's button 2 text as leftBtnLabel and its button 1 text as
         * rightBtnLabel. A null or empty label means no button in that slot.
         */
        public abstract ViewGroup getDialogButtonGroupView(String leftBtnLabel, String midBtnLabel, String rightBtnLabel, final OnDialogClickListener
                onDialogClickListener);

        /**
         * Returns null when the label is empty, so callers must add the result only when a foot
         * label was set.
         */
        public abstract ViewGroup getDialogHasFootButtonGroupView(String footBtnLabel, @ColorInt int footBtnTextColor,
                                                                  int footBackgroundColor,
                                                                  final OnDialogFootClickListener onDialogFootClickListener);
    }

    public static class DialogButtonGroupView extends AbstractDialogButtonGroupView {
        public DialogButtonGroupView(Context context, CustomDialog dialog) {
            super(context, dialog);
        }

        @Override
        public ViewGroup getDialogHasFootButtonGroupView(String footBtnLabel, @ColorInt int footBtnTextColor,
                                                         int footBackgroundColor, final OnDialogFootClickListener
                                                                 onDialogFootClickListener) {
            // With an empty label no bar is built, and the method returns null below.
            if (!TextUtils.isEmpty(footBtnLabel)) {
                LinearLayout bottom = new LinearLayout(mContext);
                int viewGroupHeight = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_height);
                bottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        viewGroupHeight));
                // The foot bar background is cast to a GradientDrawable so it can be given the
                // caller's colour. The default colour of 0 makes it fully transparent.
                bottom.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                        R.drawable.weibodialog_footview_background, null));

                ((GradientDrawable) bottom.getBackground()).setColor(footBackgroundColor);
                TextView footButton = new TextView(mContext);
                // The foot button wraps its text between the minimum and maximum width dimensions,
                // at a fixed height.
                int viewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_button_height);
                int minWidth = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_button_min_width);
                int maxWidth = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_button_max_width);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, viewHeight);
                footButton.setGravity(Gravity.CENTER);
                footButton.setMinWidth(minWidth);
                footButton.setMaxWidth(maxWidth);
                // Tab characters on both sides widen the text, adding space around the label
                // inside the button background.
                footButton.setText("\t\t" + footBtnLabel + "\t\t");
                footButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HAS_FOOT_TEXT_SIZE);
                // A colour of 0 means unset and falls back to white.
                if (footBtnTextColor != 0) {
                    footButton.setTextColor(footBtnTextColor);
                } else {
                    footButton.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                footButton.setMaxLines(1);
                footButton.setEllipsize(TextUtils.TruncateAt.END);
                footButton.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                        R.drawable.weibodialog_footbutton_background, null));
                // The selector's per-state children are read through a getChildren method found by
                // name on the constant state's runtime class. Any lookup or invoke failure is
                // printed, and the selector keeps its own colours.
                StateListDrawable drawable = (StateListDrawable) footButton.getBackground();
                Drawable.ConstantState constantState = drawable.getConstantState();
                Method sSetConstantStateMethod = null;
                // 通过反射取出各状态的子Drawable，分别设置颜色
                try {
                    sSetConstantStateMethod = constantState.getClass().getMethod("getChildren");
                    sSetConstantStateMethod.setAccessible(true);
                    try {
                        Drawable[] drawables = (Drawable[]) sSetConstantStateMethod.invoke(constantState);
                        // The loop stops at the first null slot in the returned children array.
                        for (int i = 0; i < drawables.length; i++) {
                            GradientDrawable childDrawable = ((GradientDrawable) drawables[i]);
                            if (childDrawable == null) {
                                break;
                            }
                            // Derived colour: Color.argb(13, 0, 0, 0) is black with an alpha of 13
                            // out of 255, about 5% opacity.
                            int red = 0, green = 0, blue = 0, alpha = 13, color;
                            red = Color.red(Color.BLACK);
                            green = Color.green(Color.BLACK);
                            blue = Color.blue(Color.BLACK);
                            color = Color.argb(alpha, red, green, blue);
                            // The first child of the selector gets the translucent black and every
                            // later child the foot background colour, so the button matches the
                            // bar except in the state served by the first entry.
                            if (i == 0) {
                                childDrawable.setColor(color);
                            } else {
                                childDrawable.setColor(footBackgroundColor);
                            }
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                // With auto-dismiss on, the dialog is dismissed first and any exception ignored;
                // then the foot listener gets the button view.
                footButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog.mBuilder.isAutoDismiss()) {
                            try {
                                mDialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        if (onDialogFootClickListener != null) {
                            onDialogFootClickListener.onClick(v);
                        }
                    }
                });
                footButton.setLayoutParams(params);
                // Centres the button inside the fixed-height bar.
                bottom.setGravity(Gravity.CENTER);
                bottom.addView(footButton);
                return bottom;
            }
            return null;
        }

        @Override
        public ViewGroup getDialogButtonGroupView(String leftBtnLabel, String midBtnLabel, String rightBtnLabel, final
        OnDialogClickListener onDialogClickListener) {
            // Each slot counts only when its label is non-empty.
            boolean hasLeft = !TextUtils.isEmpty(leftBtnLabel), hasMid = !TextUtils.isEmpty(midBtnLabel),
                    hasRight = !TextUtils.isEmpty(rightBtnLabel);
            // Example: labels "Cancel", "" and "OK" give a count of 2 and the horizontal row, with
            // a divider after the left button.
            int btnCount = (hasLeft ? 1 : 0) + (hasMid ? 1 : 0) + (hasRight ? 1 : 0);
            // Only when all three labels are present are the buttons stacked vertically.
            boolean needLayout2 = hasLeft && hasMid && hasRight;
            // The outer bottom layout always starts with a one-line divider, then holds bottom2,
            // so the method never returns null.
            LinearLayout bottom = new LinearLayout(mContext);
            bottom.setOrientation(LinearLayout.VERTICAL);
            bottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Resources r = mContext.getResources();
            bottom.setBackground(ResourcesCompat.getDrawable(r,
                    R.drawable.weibodialog_footview_background, null));
            // The divider's height is the line-width dimension and its full width separates the
            // buttons from the content above.
            TextView divider = new TextView(mContext);
            divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_line_width)));
            divider.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                    R.drawable.weibodialog_span_line, null));
            bottom.addView(divider);

            LinearLayout bottom2 = new LinearLayout(mContext);
            // The button group height is each button's height when stacked, and the whole row's
            // height when horizontal.
            int viewGroupHeight = mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_button_group_height);
            if (needLayout2) {
                bottom2.setOrientation(LinearLayout.VERTICAL);
                bottom2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                bottom2.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                        R.drawable.weibodialog_footview_background, null));
                bottom2.setPadding(0, 0, 0, 0);
                // Three buttons from top to bottom: left, mid, right. A divider follows the first
                // two.
                for (int i = 0; i < 3; i++) {
                    TextView btn = new TextView(mContext);
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FOOT_VIEW_TEXT_SIZE);
                    btn.setGravity(Gravity.CENTER);
                    btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewGroupHeight));
                    if (i == 0) {
                        btn.setTextColor(mContext.getResources().getColor(R.color.weibodialog_footview_cancle_selector));
                        btn.setText(leftBtnLabel);
                        btn.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                R.drawable.weibodialog_canclebutton_three_background, null));
                        // A left label equal to one specific string resource takes the confirm
                        // colours instead of the cancel colours.
                        if (mContext.getString(R.string.dialog_find_psw_back).equals(leftBtnLabel)) {
                            btn.setTextColor(mContext.getResources().getColor(R.color.weibodialog_footview_confirm_selector));
                        }
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mDialog.mBuilder.isAutoDismiss()) {
                                    try {
                                        mDialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                                if (onDialogClickListener != null) {
                                    // The left button reports button2Clicked, since its label came
                                    // from setButton2Text.
                                    onDialogClickListener.onClick(false, false, true);
                                }
                            }
                        });
                        TextView divider3 = new TextView(mContext);
                        divider3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_line_width)));
                        divider3.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                R.drawable.weibodialog_span_line, null));
                        bottom2.addView(btn);
                        bottom2.addView(divider3);
                    } else if (i == 1) {
                        btn.setTextColor(mContext.getResources().getColor(R.color.weibodialog_footview_mid_selector));
                        btn.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                R.drawable.weibodialog_middlebutton_three_background, null));
                        btn.setText(midBtnLabel);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mDialog.mBuilder.isAutoDismiss()) {
                                    try {
                                        mDialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                                if (onDialogClickListener != null) {
                                    // The middle button reports midBtnClicked only.
                                    onDialogClickListener.onClick(false, true, false);
                                }
                            }
                        });

                        TextView divider2 = new TextView(mContext);
                        divider2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                mContext.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_line_width)));
                        divider2.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                R.drawable.weibodialog_span_line, null));
                        bottom2.addView(btn);
                        bottom2.addView(divider2);
                    } else {
                        btn.setTextColor(mContext.getResources().getColor(R.color.weibodialog_footview_confirm_selector));
                        btn.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                R.drawable.weibodialog_middlebutton_background, null));
                        // Right labels equal to two specific string resources get the yellow
                        // colour or the cancel colours instead of the confirm colours.
                        if (mContext.getString(R.string.auto_rotate_set_tips_setting).equals(rightBtnLabel)) {
                            btn.setTextColor(mContext.getResources().getColor(R.color.common_yellow));
                        }
                        if (mContext.getString(R.string.cancel).equals(rightBtnLabel)) {
                            btn.setTextColor(mContext.getResources().getColor(R.color.weibodialog_footview_cancle_selector));
                        }
                        btn.setText(rightBtnLabel);
                        // Labels longer than 12 characters drop to the 12dip size to fit the row.
                        if (rightBtnLabel.length() > 12) {
                            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, COMMON_SMALL_TEXT_SIZE);
                        }
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mDialog.mBuilder.isAutoDismiss()) {
                                    try {
                                        mDialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                                if (onDialogClickListener != null) {
                                    // The right button reports button1Clicked, since its label
                                    // came from setButton1Text.
                                    onDialogClickListener.onClick(true, false, false);
                                }
                            }
                        });
                        bottom2.addView(btn);
                    }
                }
            } else {
                // Horizontal row of one or two buttons at the group height.
                bottom2.setOrientation(LinearLayout.HORIZONTAL);
                bottom2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewGroupHeight));
                bottom2.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                        R.drawable.weibodialog_footview_background, null));
                bottom2.setPadding(0, 0, 0, 0);
                // Slots with empty labels hit continue, which skips adding the button and the
                // divider logic below.
                for (int i = 0; i < 3; i++) {
                    TextView btn = new TextView(mContext);
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FOOT_VIEW_TEXT_SIZE);
                    btn.setGravity(Gravity.CENTER);
                    if (i == 0) {
                        if (TextUtils.isEmpty(leftBtnLabel)) {
                            continue;
                        }
                        btn.setTextColor(mContext.getResources().getColor(R.color.weibodialog_footview_cancle_selector));
                        btn.setText(leftBtnLabel);
                        btn.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                R.drawable.weibodialog_canclebutton_background, null));
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mDialog.mBuilder.isAutoDismiss()) {
                                    try {
                                        mDialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.onClick(false, false, true);
                                }
                            }
                        });
                    } else if (i == 1) {
                        if (TextUtils.isEmpty(midBtnLabel)) {
                            continue;
                        }
                        btn.setTextColor(mContext.getResources().getColor(R.color.weibodialog_footview_confirm_selector));
                        btn.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                R.drawable.weibodialog_middlebutton_background, null));
                        btn.setText(midBtnLabel);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mDialog.mBuilder.isAutoDismiss()) {
                                    try {
                                        mDialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.onClick(false, true, false);
                                }
                            }
                        });
                    } else {
                        if (TextUtils.isEmpty(rightBtnLabel)) {
                            continue;
                        }
                        btn.setTextColor(mContext.getResources().getColor(R.color.weibodialog_footview_confirm_selector));
                        btn.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                R.drawable.weibodialog_confirmbutton_background, null));
                        if (mContext.getString(R.string.auto_rotate_set_tips_setting).equals(rightBtnLabel)) {
                            btn.setTextColor(mContext.getResources().getColor(R.color.weibodialog_footview_confirm_selector));
                        }
                        btn.setText(rightBtnLabel);
                        if (rightBtnLabel.length() > 12) {
                            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, COMMON_SMALL_TEXT_SIZE);
                        }
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mDialog.mBuilder.isAutoDismiss()) {
                                    try {
                                        mDialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                                if (onDialogClickListener != null) {
                                    onDialogClickListener.onClick(true, false, false);
                                }
                            }
                        });
                    }
                    // Equal weight 1 with full width splits the row evenly between the buttons
                    // present.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    params.weight = 1;
                    bottom2.addView(btn, params);
                    //只有一个按钮的情况
                    if (btnCount == 1) {
                        // A lone button's background is replaced with the middle-button drawable,
                        // whichever slot it came from.
                        btn.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable
                                .weibodialog_middlebutton_background, null));
                    } else if (btnCount == 2) {
                        //两个按钮时，在左按钮后加分割线
                        if (i == 0) {
                            // In a two-button row, a vertical divider one line wide follows the
                            // left button.
                            if (!TextUtils.isEmpty(leftBtnLabel)) {
                                TextView divider2 = new TextView(mContext);
                                divider2.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.weibodialog_span_line, null));
                                bottom2.addView(divider2, new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R
                                        .dimen.prompt_dialog_bg_line_width), ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        } else if (i == 1) {
                            if (needLayout2) {
                                btn.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable
                                        .weibodialog_middlebutton_three_background, null));
                                TextView divider2 = new TextView(mContext);
                                divider2.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.weibodialog_span_line, null));
                                bottom2.addView(divider2, new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R
                                        .dimen.prompt_dialog_bg_line_width), ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        }
                    }

                }
            }
            // The row or stack is added under the top divider.
            bottom.addView(bottom2);

            return bottom;
        }
    }

    public static class Builder {
        private String mContentText;
        private String mTitleText;

        private String mBtn1Text;
        private String mBtn2Text;
        private String mMidBtnText;
        private EditText mEditText;
        private String mContentDesText;
        private View mContentView;
        /**
         * Selects the prompt branch of initView. When false, the choice-dialog rules decide the
         * style.
         */
        private boolean mIsPromptDialog;

        /**
         * Read by style types 3, 4 and 13. Set by either setSingleChoiceStringMenus overload.
         */
        private ChoiceItem[] mSingleChoiceMenus;
        /**
         * Read only by type 14, which initView picks when this array is non-empty and the content
         * text is empty.
         */
        private ChoiceItemWithDesc[] mSingleChoiceWithDescMenus;

        private OnDialogClickListener mDialogClickListener;
        private OnDialogCancelListener mDialogCancelListener;
        private OnDialogFootClickListener mDialogFootClickListener;
        private OnDialogFootCloseClickListener mDialogFootCloseClickListener;
        /**
         * For choice types 3 and 14 this listener is preferred over the extended one; for types 4
         * and 13 the extended one is tried first.
         */
        private OnSingleChoiceDialogClickListener mSingleChoiceDialogClickListener;
        private OnExtSingleChoiceDialogClickListener mExtSingleChoiceDialogClickListener;

        /**
         * When true, buildDialogSizeAndPosition adds no height-capping listener.
         */
        private boolean mWrapHeight;
        /**
         * Passed to the style-2 body as wrap_height.
         */
        private boolean mContentWrapHeight = false;
        /**
         * A value of 0 means the type is derived: style 1 or 2 for prompts, and 3, 4 or 14 for
         * choices.
         */
        private int mType = 0;
        /**
         * Set by setContentView (false) and setScrollableView (true). It chooses ScrollView or
         * FrameLayout bodies.
         */
        private boolean mScrollable;
        /**
         * Applied both to back-key cancel and to outside-touch cancel when the dialog is built.
         */
        private boolean mCancelable = true;
        /**
         * Stays null until build or show, which fill in a default Factory.
         */
        private Factory mFactory;
        /**
         * Defaults to 0, which the foot bar applies as is, giving a fully transparent background.
         */
        private int mFootBackgroundColor;
        private Drawable mFootContentCloseView;
        private boolean mIsPromptDialogNoFoot = false;
        private boolean mIsPromptDialogHasFoot = false;
        private String mFootBtnText;
        private int mFootBtnTextColor;
        private Drawable mFootBtnTextBackground;

        /**
         * Passed to the style-2 body as maxDialogHeight. Zero or less means no fixed height.
         */
        private int mDialogContentMaxHeight;
        /**
         * Read only for style 1, where a positive value replaces the maximum height dimension.
         */
        private int mDialogWithTitleMaxHeight;
        /**
         * Read by every list row and button click handler. The style-4 close icon ignores it and
         * always dismisses.
         */
        private boolean mIsAutoDismiss = true;

        /**
         * Changes only the style-1 content background.
         */
        private boolean mIsMarkDialog = false;
        /**
         * Forces centred text in prompt bodies and choice rows instead of the line-count rule or
         * left alignment.
         */
        private boolean mIsContextCenter = false;

        private Context mContext;

        /**
         * 创建普通dialog对应的builder
         *
         * @param context
         * @param dialogClickListener 按钮事件
         * @return builder
         */
        public static Builder createPromptDialog(Context context, OnDialogClickListener dialogClickListener) {
            // The type stays 0, so initView picks style 1 when a title is set and style 2
            // otherwise.
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = true;
            builder.mDialogClickListener = dialogClickListener;
            return builder;
        }

        /**
         * No button listener is stored, because this style has no button group.
         */
        public static Builder createPromptDialogNoFoot(Context context) {
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = true;
            builder.mIsPromptDialogNoFoot = true;
            builder.mType = PROMPT_DIALOG_STYLE_5_WITHOUT_FOOT;
            return builder;
        }

        /**
         * @param context
         * @param dialogFootClickListener 按钮事件
         * @return
         */
        public static Builder createPromptDialogHasFoot(Context context, OnDialogFootClickListener dialogFootClickListener) {
            // The listener is stored for the foot button only; the close icon uses
            // setDialogFootCloseClickListener.
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = true;
            builder.mIsPromptDialogHasFoot = true;
            builder.mDialogFootClickListener = dialogFootClickListener;
            builder.mType = PROMPT_DIALOG_STYLE_6_WITH_FOOT;
            return builder;
        }

        /**
         * 创建单选的dialog对应的Builder
         *
         * @param context
         * @param choiceDialogClickListener 选择事件
         * @return
         */
        public static Builder createSingleChoiceDialog(Context context, OnSingleChoiceDialogClickListener choiceDialogClickListener) {
            // A base listener receives item text, unless it also implements the WhitDesc
            // interface, in which case desc rows pass the whole item.
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = false;
            builder.mSingleChoiceDialogClickListener = choiceDialogClickListener;
            return builder;
        }

        /**
         * Stored separately from the base listener; initView picks whichever is set, and each list
         * gives the whole ChoiceItem to it.
         */
        public static Builder createSingleChoiceDialog(Context context, OnExtSingleChoiceDialogClickListener
                choiceDialogClickListener) {
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = false;
            builder.mExtSingleChoiceDialogClickListener = choiceDialogClickListener;
            return builder;
        }

        /**
         * Style 13 takes effect only if setContentText is also called with non-empty text.
         */
        public static Builder createSingleChoiceDialogStyle13(Context context, OnExtSingleChoiceDialogClickListener
                choiceDialogClickListener) {
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = false;
            builder.mExtSingleChoiceDialogClickListener = choiceDialogClickListener;
            builder.mType = CHOICE_DIALOG_STYLE_13_WITH_CONTENT;
            return builder;
        }


        /**
         * 创建样式7的普通提示对话框
         *
         * @param context
         * @param dialogClickListener
         * @return
         * @see {@link WeiboDialog.OnDialogClickListener}
         */
        public static Builder createPromptDialogStyle7(Context context, OnDialogClickListener dialogClickListener) {
            // Style 7 uses the content view as its icon and setContentDesText as its description.
            Builder builder = new Builder(context);
            builder.mIsPromptDialog = true;
            builder.mDialogClickListener = dialogClickListener;
            builder.mType = PROMPT_DIALOG_STYLE_7_WITH_TITLE;
            return builder;
        }

        /**
         * Private, so builders come only from the static create methods, each of which sets the
         * prompt flag.
         */
        private Builder(Context context) {
            this.mContext = context;
        }

        /**
         * 设置对话框Content view，此view用于对话框的扩展。
         * 需要滚动时请使用 {@link Builder#setScrollableView(View)}。
         *
         * @param contentView
         * @return
         */
        public Builder setContentView(View contentView) {
            // setContentView and setScrollableView share one view slot, and the last call decides
            // both the view and mScrollable. mScrollable also picks a ScrollView body for the
            // choice lists and the style-1 and style-2 content.
            mScrollable = false;
            this.mContentView = contentView;
            return this;
        }

        /**
         * 设置对话框Conten view，此view用于对话框的扩展。
         *
         * @param contentView 自动滚动
         * @return
         */
        public Builder setScrollableView(View contentView) {
            // Shares the same view slot and flag with setContentView, as explained there.
            mScrollable = true;
            this.mContentView = contentView;
            return this;
        }

        /**
         * 设置普通对话框标题
         *
         * @param title
         * @return
         */
        public Builder setTitleText(String title) {
            // For type 0 prompts, a non-empty title selects style 1 over style 2. The title also
            // feeds the title rows of types 6, 7 and 13.
            this.mTitleText = title;
            return this;
        }

        /**
         * 设置提示的文案
         *
         * @param contentText
         * @return
         */
        public Builder setContentText(String contentText) {
            // For choice builders, non-empty content text switches from the plain list to a list
            // with a content header.
            this.mContentText = contentText;
            return this;
        }

        /**
         * Used only by style 7 as the text under the icon.
         */
        public Builder setContentDesText(String contentText) {
            this.mContentDesText = contentText;
            return this;
        }

        /**
         * Must be non-empty for the style-6 foot bar to be built.
         */
        public Builder setFootButtonText(String footBtnText) {
            this.mFootBtnText = footBtnText;
            return this;
        }

        /**
         * A colour of 0 means unset, and the foot button then uses white.
         */
        public Builder setFootButtonTextColor(@ColorInt int footBtnTextColor) {
            this.mFootBtnTextColor = footBtnTextColor;
            return this;
        }

        public Builder setFootBtnTextBackground(Drawable backgroundDrawable) {
            this.mFootBtnTextBackground = backgroundDrawable;
            return this;
        }

        /**
         * Replaces the default close icon drawable in style 6.
         */
        public Builder setFootContentCloseView(Drawable closeDrawable) {
            this.mFootContentCloseView = closeDrawable;
            return this;
        }

        /**
         * Colours both the foot bar and the non-first selector children of the foot button.
         */
        public Builder setFootBackgroundColor(@ColorInt int footBackgroundColor) {
            this.mFootBackgroundColor = footBackgroundColor;
            return this;
        }

        /**
         * 设置按钮1的文案（横排时在右边）
         *
         * @param btn1Text
         * @return
         */
        public Builder setButton1Text(String btn1Text) {
            // Button 1 appears on the right of a horizontal row, or at the bottom of a
            // three-button stack.
            this.mBtn1Text = btn1Text;
            return this;
        }

        /**
         * 设置中间按钮的文案
         *
         * @param midBtnText
         * @return
         */
        public Builder setMidButtonText(String midBtnText) {
            this.mMidBtnText = midBtnText;
            return this;
        }

        public Builder setEditText(EditText editText) {
            this.mEditText = editText;
            return this;
        }

        /**
         * 设置按钮2的文案（横排时在左边）
         *
         * @param btn2Text
         * @return
         */
        public Builder setButton2Text(String btn2Text) {
            // Button 2 appears on the left of a horizontal row, or at the top of a three-button
            // stack.
            this.mBtn2Text = btn2Text;
            return this;
        }


        /**
         * 自定义dialog框架
         *
         * @param factory
         * @return
         */
        public Builder setFactory(Factory factory) {
            // Lets callers swap the header, content or button parts. build and show keep a factory
            // set here.
            this.mFactory = factory;
            return this;
        }

        /**
         * 为true时不限制dialog的最大高度
         *
         * @param wrapHeight
         * @return
         */
        public Builder setWrapHeight(boolean wrapHeight) {
            // Also skips the style-1 and style-5 height overrides, since those are applied only
            // when capping is on.
            this.mWrapHeight = wrapHeight;
            return this;
        }

        /**
         * Returns void, unlike most setters here, so it cannot be chained.
         */
        public void setContentWrapHeight(boolean contentWrapHeight) {
            this.mContentWrapHeight = contentWrapHeight;
        }

        /**
         * 设置是否可以取消，默认都可以取消
         *
         * @param cancelable
         * @return
         * @see Dialog#setCancelable(boolean)
         */
        public Builder setCancelable(boolean cancelable) {
            // Both flags are copied into the dialog at build time; later calls do not affect a
            // dialog already built.
            this.mCancelable = cancelable;
            return this;
        }

        /**
         * Each string becomes a ChoiceItem with empty type and default colour, in the same order.
         */
        public Builder setSingleChoiceStringMenus(String[] menuSet) {
            mSingleChoiceMenus = new ChoiceItem[menuSet.length];
            for (int i = 0; i < menuSet.length; i++) {
                ChoiceItem item = new ChoiceItem();
                item.itemText = menuSet[i];
                mSingleChoiceMenus[i] = item;
            }
            return this;
        }

        /**
         * The array is stored as given, so changes to it before the dialog is first shown appear
         * in the list.
         */
        public Builder setSingleChoiceStringMenus(ChoiceItem[] menuSet) {
            mSingleChoiceMenus = menuSet;
            return this;
        }

        public Builder setSingleChoiceWithDescMenus(ChoiceItemWithDesc[] menuSet) {
            mSingleChoiceWithDescMenus = menuSet;
            return this;
        }

        /**
         * Only style 1 reads this, and only when it is greater than 0.
         */
        public Builder setDialogWithTitleMaxHeight(int mDialogWithTitleMaxHeight) {
            this.mDialogWithTitleMaxHeight = mDialogWithTitleMaxHeight;
            return this;
        }

        public boolean isAutoDismiss() {
            return mIsAutoDismiss;
        }

        /**
         * Returns void; must be called before the user clicks, since each handler reads it at
         * click time.
         */
        public void setAutoDismiss(boolean autoDismiss) {
            this.mIsAutoDismiss = autoDismiss;
        }

        public void setIsMarkDialog(boolean isMarkDialog) {
            this.mIsMarkDialog = isMarkDialog;
        }

        public void setContextCenter(boolean isContextCenter) {
            this.mIsContextCenter = isContextCenter;
        }

        /**
         * Returns void. A positive value fixes the style-2 body height in pixels.
         */
        public void setDialogContentMaxHeight(int dialogContentMaxHeight) {
            this.mDialogContentMaxHeight = dialogContentMaxHeight;
        }

        public void setDialogFootCloseClickListener(OnDialogFootCloseClickListener dialogFootCloseClickListener) {
            this.mDialogFootCloseClickListener = dialogFootCloseClickListener;
        }

        /**
         * Called from both dismiss paths and on the back key, with the tapped row view or null.
         */
        public void setDialogCancelListener(OnDialogCancelListener dialogCancelListener) {
            this.mDialogCancelListener = dialogCancelListener;
        }

        /**
         * The dialog keeps this builder and builds its views in onCreate, so setter calls made
         * after build() but before the first show still take effect.
         */
        public Dialog build() {
            if (this.mFactory == null) {
                this.mFactory = new Factory();
            }
            CustomDialog dialog = null;
            if (mIsPromptDialog) {
                // Both branches create the same dialog with the prompt theme; the style is chosen
                // later in initView.
                dialog = new CustomDialog(mContext, R.style.PromptDialogTheme);
                dialog.setCancelable(mCancelable);
                dialog.setCanceledOnTouchOutside(mCancelable);
                // setBuilder must come before the dialog is first shown, because onCreate reads
                // mBuilder right away.
                dialog.setBuilder(this);
                return dialog;
            }
            dialog = new CustomDialog(mContext, R.style.PromptDialogTheme);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);
            dialog.setBuilder(this);
            return dialog;
        }

        /**
         * Same construction as build(), then show, which runs onCreate, sizes the window and
         * returns the dialog.
         */
        public Dialog show() {
            if (this.mFactory == null) {
                this.mFactory = new Factory();
            }
            CustomDialog dialog = null;
            if (mIsPromptDialog) {
                dialog = new CustomDialog(mContext, R.style.PromptDialogTheme);
                dialog.setCancelable(mCancelable);
                dialog.setCanceledOnTouchOutside(mCancelable);
                dialog.setBuilder(this);
                dialog.show();
                return dialog;
            }
            dialog = new CustomDialog(mContext, R.style.PromptDialogTheme);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);
            dialog.setBuilder(this);
            dialog.show();
            return dialog;
        }

        /**
         * Creates the bottom-sheet subclass with its own theme; nothing is shown until show() is
         * called.
         */
        public Dialog buildBottomdialog() {
            if (this.mFactory == null) {
                this.mFactory = new Factory();
            }
            BottomCustomDialog dialog = null;
            // BottomCustomDialog applies its own window size and gravity in onCreate.
            dialog = new BottomCustomDialog(mContext, R.style.ShareDialogTheme);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);
            dialog.setBuilder(this);
            return dialog;
        }

        /**
         * Unlike show(), the bottom dialog's show performs no width or height capping, because its
         * sizing method is overridden as empty.
         */
        public Dialog showBottom() {
            if (this.mFactory == null) {
                this.mFactory = new Factory();
            }
            BottomCustomDialog dialog = null;
            dialog = new BottomCustomDialog(mContext, R.style.ShareDialogTheme);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);
            dialog.setBuilder(this);
            dialog.show();
            return dialog;
        }

        public String getTitleText() {
            return mTitleText;
        }

        public String getContentText() {
            return mContentText;
        }

        public String getContentDesText() {
            return mContentDesText;
        }

        public String getFootButtonText() {
            return mFootBtnText;
        }

        public int getFootBtnTextColor() {
            return mFootBtnTextColor;
        }

        public int getFootBackgroundColor() {
            return mFootBackgroundColor;
        }

        public Drawable getFootBtnTextBackground() {
            return mFootBtnTextBackground;
        }

        public Drawable getFootContentCloseView() {
            return mFootContentCloseView;
        }

        public String getButton1Text() {
            return mBtn1Text;
        }

        public String getMidButtonText() {
            return mMidBtnText;
        }

        public EditText getEditText() {
            return mEditText;
        }

        public String getButton2Text() {
            return mBtn2Text;
        }

        public OnDialogClickListener getDialogClickListener() {
            return mDialogClickListener;
        }

        public OnDialogCancelListener getDialogCancelListener() {
            return mDialogCancelListener;
        }

        public OnDialogFootCloseClickListener getDialogFootCloseClickListener() {
            return mDialogFootCloseClickListener;
        }

        public OnDialogFootClickListener getmDialogFootClickListener() {
            return mDialogFootClickListener;
        }

        public boolean isWrapHeight() {
            return mWrapHeight;
        }

        public boolean isContentWrapHeight() {
            return mContentWrapHeight;
        }

        /**
         * 0 means the style is derived in initView; otherwise it is one of the style constants set
         * by a factory method.
         */
        public int getType() {
            return mType;
        }

        public boolean isScrollable() {
            return mScrollable;
        }

        public boolean isCancelable() {
            return mCancelable;
        }

        public Factory getFactory() {
            return mFactory;
        }

        public View getContentView() {
            return mContentView;
        }

        public OnSingleChoiceDialogClickListener getSingleChoiceDialogClickListener() {
            return mSingleChoiceDialogClickListener;
        }

        public OnExtSingleChoiceDialogClickListener getExtSingleChoiceDialogClickListener() {
            return mExtSingleChoiceDialogClickListener;
        }

        public ChoiceItem[] getSingleChoiceMenus() {
            return mSingleChoiceMenus;
        }

        public ChoiceItemWithDesc[] getSingleChoiceWithDescMenus() {
            return mSingleChoiceWithDescMenus;
        }

        public int getDialogWithTitleMaxHeight() {
            return mDialogWithTitleMaxHeight;
        }

        public int getDialogContentMaxHeight() {
            return mDialogContentMaxHeight;
        }

    }

    // 只构建 Intent，并不实际发送
    private static void sendDialogBroadCast(Context context, String action) {
        // Called after every show and dismiss in CustomDialog with the matching action constant.
        Intent intent = new Intent();
        intent.setAction(action);
    }

    /**
     * Builds its views once, in onCreate, from mBuilder. show then sizes the window, and both
     * dismiss paths notify the builder's cancel listener.
     */
    public static class CustomDialog extends Dialog {

        /**
         * Public so the content and button parts can read flags through mDialog.mBuilder.
         */
        public Builder mBuilder;
        /**
         * The resolved style number from initView, later read by buildDialogSizeAndPosition.
         */
        public int mDialogType;

        /**
         * Each part stays null when its style does not build it, for example mTitleView in style
         * 2.
         */
        public ViewGroup mTitleView = null;
        public ViewGroup mContextView = null;
        public ViewGroup mFooterButton = null;


        public CustomDialog(Context context, int theme) {
            super(context, theme);
        }

        public CustomDialog(Context context) {
            super(context);
        }

        public void setBuilder(Builder builder) {
            this.mBuilder = builder;
        }

        /**
         * First resolves mDialogType from the builder, then builds a vertical root from the
         * factory's parts. The root is returned for setContentView after the setRootViewParams
         * hook.
         */
        private View initView(final Context context) {
            if (mBuilder.mIsPromptDialog) {
                // Prompt with type 0: style 1 with a title, style 2 without. Any factory-set type
                // is used as is.
                if (mBuilder.getType() == 0) {
                    if (!TextUtils.isEmpty(mBuilder.getTitleText())) {
                        mDialogType = WeiboDialog.PROMPT_DIALOG_STYLE_1_WITH_TITLE;
                    } else {
                        mDialogType = WeiboDialog.PROMPT_DIALOG_STYLE_2_WITHOUT_TITLE;
                    }
                } else {
                    mDialogType = mBuilder.getType();
                }
            } else {
                // Choice without content text: type 14 when desc menus exist, else type 3; the
                // builder's own type is ignored in this case.
                if (TextUtils.isEmpty(mBuilder.mContentText)) {
                    if (mBuilder.getSingleChoiceWithDescMenus() != null && mBuilder.getSingleChoiceWithDescMenus().length > 0) {
                        mDialogType = WeiboDialog.CHOICE_DIALOG_WITH_DESC;
                    } else {
                        mDialogType = WeiboDialog.CHOICE_DIALOG;
                    }
                } else {
                    // Choice with content text: a factory-set type such as 13 wins, otherwise type
                    // 4.
                    if (mBuilder.getType() != 0) {
                        mDialogType = mBuilder.getType();
                    } else {
                        mDialogType = WeiboDialog.CHOICE_DIALOG_WITH_CONTENT;
                    }
                }
            }

            LinearLayout root = new LinearLayout(getContext());
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT));
            root.setOrientation(LinearLayout.VERTICAL);

            // All three parts are created for every style, even when the chosen style uses only
            // one of them.
            AbstractDialogHeaderView headerView = mBuilder.getFactory().createHeaderView(getContext(), this);
            AbstractDialogContentView contentView = mBuilder.getFactory().createContentView(getContext(), this);
            AbstractDialogButtonGroupView buttonView = mBuilder.getFactory().createButtonGroupView(getContext(), this);
            switch (mDialogType) {
                //结构 title+content+buttons
                case PROMPT_DIALOG_STYLE_1_WITH_TITLE:
                    // Style 1 always adds the title row, even when the title is empty.
                    mTitleView = headerView.getDialogHeaderView(mBuilder.getTitleText());
                    root.addView(mTitleView);
                    // The body is added only when text or a view exists, which guarantees the
                    // style-1 body gets one of them.
                    if (!TextUtils.isEmpty(mBuilder.getContentText()) || (mBuilder.getContentView() != null)) {
                        mContextView = contentView.getStyle1PromptDialogContentView(mBuilder.getContentText(), mBuilder.getContentView());
                        root.addView(mContextView);
                    }
                    // The button group is added only when at least one label is non-empty.
                    if (!TextUtils.isEmpty(mBuilder.getButton2Text()) || !TextUtils.isEmpty(mBuilder.getMidButtonText()) || !TextUtils
                            .isEmpty(mBuilder.getButton1Text())) {
                        mFooterButton = buttonView.getDialogButtonGroupView(mBuilder.getButton2Text(), mBuilder.getMidButtonText(),
                                mBuilder.getButton1Text(),
                                mBuilder.getDialogClickListener());
                        root.addView(mFooterButton);
                    }
                    break;
                case PROMPT_DIALOG_STYLE_7_WITH_TITLE:
                    mTitleView = headerView.getDialogHeaderView(mBuilder.getTitleText());
                    root.addView(mTitleView);
                    // Style 7 always adds its body; a null content view gets a blank icon slot.
                    mContextView = contentView.getStyle7PromptDialogContentView(mBuilder.getContentView(), mBuilder.getContentDesText());
                    root.addView(mContextView);
                    if (!TextUtils.isEmpty(mBuilder.getButton2Text()) || !TextUtils.isEmpty(mBuilder.getMidButtonText()) || !TextUtils
                            .isEmpty(mBuilder.getButton1Text())) {
                        mFooterButton = buttonView.getDialogButtonGroupView(mBuilder.getButton2Text(), mBuilder.getMidButtonText(),
                                mBuilder.getButton1Text(),
                                mBuilder.getDialogClickListener());
                        root.addView(mFooterButton);
                    }
                    break;
                // 没有标题
                case PROMPT_DIALOG_STYLE_2_WITHOUT_TITLE:
                    // Style 2 always adds both the body and the button group, even with no labels,
                    // in which case only the divider line shows.
                    mContextView = contentView.getStyle2PromptDialogContentView(mBuilder.getContentText(), mBuilder.getContentView(), mBuilder
                            .isContentWrapHeight(), mBuilder.getDialogContentMaxHeight());
                    root.addView(mContextView);
                    mFooterButton = buttonView.getDialogButtonGroupView(mBuilder.getButton2Text(), mBuilder.getMidButtonText(),
                            mBuilder.getButton1Text(),
                            mBuilder.getDialogClickListener());
                    root.addView(mFooterButton);
                    break;
                // Uses the base listener when present, otherwise the extended one; only one of
                // them reaches the list.
                case CHOICE_DIALOG:
                    OnSingleChoiceDialogClickListener listener = null;
                    if (mBuilder.getSingleChoiceDialogClickListener() != null) {
                        listener = mBuilder.getSingleChoiceDialogClickListener();
                    } else if (mBuilder.getExtSingleChoiceDialogClickListener() != null) {
                        listener = mBuilder.getExtSingleChoiceDialogClickListener();
                    }
                    mContextView = contentView.getChoiceDialogContentView(mBuilder.getSingleChoiceMenus(), listener);
                    root.addView(mContextView);
                    break;
                case CHOICE_DIALOG_WITH_DESC:
                    OnSingleChoiceDialogClickListener listenerWithDesc = null;
                    if (mBuilder.getSingleChoiceDialogClickListener() != null) {
                        listenerWithDesc = mBuilder.getSingleChoiceDialogClickListener();
                    } else if (mBuilder.getExtSingleChoiceDialogClickListener() != null) {
                        listenerWithDesc = mBuilder.getExtSingleChoiceDialogClickListener();
                    }
                    mContextView = contentView.getChoiceWithDescDialogContentView(mBuilder.getSingleChoiceWithDescMenus(), listenerWithDesc);
                    root.addView(mContextView);
                    break;
                // Types 4 and 13 prefer the extended listener, the reverse of types 3 and 14.
                case CHOICE_DIALOG_WITH_CONTENT:
                    OnSingleChoiceDialogClickListener listener3 = null;
                    if (mBuilder.getExtSingleChoiceDialogClickListener() != null) {
                        listener3 = mBuilder.getExtSingleChoiceDialogClickListener();
                    } else if (mBuilder.getSingleChoiceDialogClickListener() != null) {
                        listener3 = mBuilder.getSingleChoiceDialogClickListener();
                    }
                    mContextView = contentView.getContentChoiceDialogContentView(mBuilder.getContentText(), mBuilder.getSingleChoiceMenus(), listener3);
                    root.addView(mContextView);
                    break;
                case CHOICE_DIALOG_STYLE_13_WITH_CONTENT:
                    OnSingleChoiceDialogClickListener listener4 = null;
                    if (mBuilder.getExtSingleChoiceDialogClickListener() != null) {
                        listener4 = mBuilder.getExtSingleChoiceDialogClickListener();
                    } else if (mBuilder.getSingleChoiceDialogClickListener() != null) {
                        listener4 = mBuilder.getSingleChoiceDialogClickListener();
                    }
                    mContextView = contentView.getContentChoiceDialogStyle13ContentView(mBuilder.getTitleText(),mBuilder.getContentText(), mBuilder.getSingleChoiceMenus(), listener4);
                    root.addView(mContextView);
                    break;
                // Style 5 shows only the caller's view block.
                case PROMPT_DIALOG_STYLE_5_WITHOUT_FOOT:
                    mContextView = contentView.getStyle3PromptDialogContentView(mBuilder.getContentView());
                    root.addView(mContextView);
                    break;
                // Style 6 adds the content first and the title after it, so the title appears
                // below the content, above the foot bar.
                case PROMPT_DIALOG_STYLE_6_WITH_FOOT:
                    if (mBuilder.getContentView() != null) {
                        mContextView = contentView.getStyle4PromptDialogContentView(mBuilder.getContentView(),
                                mBuilder.getFootContentCloseView(), mBuilder.getDialogFootCloseClickListener());
                        root.addView(mContextView);
                    }
                    if (!TextUtils.isEmpty(mBuilder.getTitleText())) {
                        mTitleView = headerView.getDialogHeaderView(mBuilder.getTitleText());
                        root.addView(mTitleView);
                    }
                    mFooterButton = buttonView.getDialogHasFootButtonGroupView(mBuilder.getFootButtonText(), mBuilder.getFootBtnTextColor(),
                            mBuilder
                                    .getFootBackgroundColor(), mBuilder
                                    .getmDialogFootClickListener());
                    root.addView(mFooterButton);
                    break;
                // Any other type number leaves the root with no children.
                default:
                    break;
            }
            // Hook for subclasses, run before setContentView while the root can still be changed.
            setRootViewParams(root);
            return root;
        }


        /**
         * Sets the window width from a dimension. Unless wrap height is on, it then caps the
         * height through a layout listener.
         */
        public void buildDialogSizeAndPosition() {
            getContext().getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);
            int dialogWidth = getContext().getResources().getDimensionPixelSize(R.dimen.prompt_dialog_width);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = dialogWidth;
            // No centre or edge bits are set here, only the two clip flags.
            params.gravity = Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL;
            getWindow().setAttributes(params);
            if (!mBuilder.isWrapHeight()) {
                int maxHeight = getContext().getResources().getDimensionPixelSize(R.dimen.prompt_dialog_max_height);
                switch (mDialogType) {
                    case PROMPT_DIALOG_STYLE_1_WITH_TITLE:
                        // For style 1, a positive value from setDialogWithTitleMaxHeight replaces
                        // the default maximum.
                        if (mBuilder.getDialogWithTitleMaxHeight() > 0) {
                            maxHeight = mBuilder.getDialogWithTitleMaxHeight();
                        }
                        break;
                    // Style 5 uses its own maximum-height dimension, matching the minimum set by
                    // its body.
                    case PROMPT_DIALOG_STYLE_5_WITHOUT_FOOT:
                        //没有底部的，单独处理：
                        maxHeight = getContext().getResources().getDimensionPixelSize(R.dimen.prompt_dialog_no_foot_content_max_height);
                        break;
                    default:
                        break;
                }
                final int maxDialogHeight = maxHeight;
                // The height is adjusted after layout, because the decor view's height is known
                // only then.
                getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Holds the last height written, so setAttributes runs only on a change and
                    // does not trigger a new layout on every pass.
                    int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

                    @Override
                    public void onGlobalLayout() {
                        int windowHeight = getWindow().getDecorView().getHeight();
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        // Example with a maximum of 400 pixels. A decor height of 520 fixes the
                        // height at 400, and later passes measure 400, which is not below 400, so
                        // the cap stays. A decor height of 300 keeps WRAP_CONTENT.
                        if (windowHeight < maxDialogHeight) {
                            if (ViewGroup.LayoutParams.WRAP_CONTENT != dialogHeight) {
                                dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                                params.height = dialogHeight;
                                getWindow().setAttributes(params);
                            }
                        } else {
                            if (maxDialogHeight != dialogHeight) {
                                dialogHeight = maxDialogHeight;
                                params.height = dialogHeight;
                                getWindow().setAttributes(params);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Empty in the centred dialog; BottomCustomDialog overrides it to add its handle and
         * cancel bar.
         */
        public void setRootViewParams(LinearLayout root) {

        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // On the back key the cancel listener gets null, and the key then goes to the normal
            // Dialog handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && mBuilder.getDialogCancelListener() != null) {
                mBuilder.getDialogCancelListener().onClick(null);
            }
            return super.onKeyDown(keyCode, event);
        }

        /**
         * Dismisses first, then tells the cancel listener with a null view, then builds the
         * dismiss intent.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            if (mBuilder.getDialogCancelListener() != null) {
                mBuilder.getDialogCancelListener().onClick(null);
            }
            sendDialogBroadCast(getContext(), ACTION_WEIBO_DIALOG_DISMISS);
        }

        /**
         * Private, so only the row handlers inside this class use it; they pass the tapped row to
         * the cancel listener.
         */
        private void dismiss(View view) {
            super.dismiss();
            if (mBuilder.getDialogCancelListener() != null) {
                mBuilder.getDialogCancelListener().onClick(view);
            }
            sendDialogBroadCast(getContext(), ACTION_WEIBO_DIALOG_DISMISS);
        }

        /**
         * super.show() runs onCreate on the first call, so the views exist before the window is
         * sized here.
         */
        @Override
        public void show() {
            super.show();
            buildDialogSizeAndPosition();
            sendDialogBroadCast(getContext(), ACTION_WEIBO_DIALOG_SHOW);
        }


        /**
         * Views are built here rather than in the constructor, so builder changes up to the first
         * show are picked up.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View view = initView(this.getContext());
            setContentView(view);
        }

    }

    /**
     * Private and empty, so the outer class serves only as a holder for the nested types and
     * static members.
     */
    private WeiboDialog(Context context) {
    }

    /*************************************************************************
     * 底部弹窗
     ***********************************************/

    public static class BottomCustomDialog extends CustomDialog {
        /**
         * Kept for creating the extra views and reading screen width, since the superclass has no
         * context field.
         */
        private Context mContext;

        public BottomCustomDialog(Context context, int theme) {
            super(context, theme);
            mContext = context;
        }

        /**
         * The superclass call builds the content and calls setRootViewParams. The window then
         * fills the screen width and height with bottom gravity.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window win = getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            // Full screen width from DisplayUtils replaces the centred dialog's width dimension.
            params.width = DisplayUtils.getScreenWidth(mContext);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            win.setAttributes(params);
        }


        @Override
        public void setRootViewParams(LinearLayout root) {
            // Every child background set by the parts is replaced before the handle is inserted,
            // so the handle keeps its own background.
            for (int i = 0; i < root.getChildCount(); i++) {
                root.getChildAt(i).setBackgroundResource(R.drawable.vm_dialog_child_bg);
            }

            // A top strip with a small centred handle image, inserted above all other rows.
            LinearLayout topview = new LinearLayout(mContext);
            LinearLayout.LayoutParams topParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            topview.setGravity(Gravity.CENTER_HORIZONTAL);
            // Top padding from DeviceInfo.convertDpToPx(10) separates the handle from the strip's
            // top edge.
            topview.setPadding(0, DeviceInfo.convertDpToPx(10), 0, 0);
            topview.setBackgroundResource(R.drawable.vm_top_radio_bg);

            ImageView childimg = new ImageView(mContext);

            // The handle is 36 by 5 units converted with SizeUtils.dp2px.
            LinearLayout.LayoutParams imgparm = new LinearLayout.LayoutParams(SizeUtils.dp2px(36), SizeUtils.dp2px(5));
            imgparm.gravity = Gravity.CENTER_HORIZONTAL;

            childimg.setImageResource(R.drawable.vm_bg_top_icon);

            topview.addView(childimg, imgparm);

            // Index 0 puts the strip above the title or content rows.
            root.addView(topview, 0, topParam);
            // Bottom gravity keeps the rows together at the bottom of the full-height window.
            root.setGravity(Gravity.BOTTOM);

            // The root spans the full window, so taps in the empty area above the rows reach this
            // handler and dismiss the dialog.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // A fixed-height white bar holding a cancel label, added as the last row.
            LinearLayout bottomview = new LinearLayout(mContext);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DeviceInfo.convertDpToPx(66));
            bottomview.setGravity(Gravity.CENTER_HORIZONTAL);
            bottomview.setPadding(DeviceInfo.convertDpToPx(14), DeviceInfo.convertDpToPx(10), DeviceInfo.convertDpToPx(14),
                    DeviceInfo.convertDpToPx(10));
            bottomview.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            TextView b_child = new TextView(mContext);

            LinearLayout.LayoutParams childParm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT);
            b_child.setText(R.string.cancel);
            b_child.setBackgroundResource(R.drawable.bottom_sheet_cancel);
            b_child.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            // setTextSize without a unit uses sp, unlike the dip sizes used elsewhere in this
            // file.
            b_child.setTextSize(18);
            b_child.setGravity(Gravity.CENTER);

            bottomview.addView(b_child, childParm);

            root.addView(bottomview, layoutParam);

            // The label has no listener and a TextView is not clickable by default, so taps on it
            // reach this handler and dismiss.
            bottomview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }


        /**
         * Empty, so show() applies no width or height cap here; the sizing from onCreate stays.
         */
        @Override
        public void buildDialogSizeAndPosition() {

        }
    }


    /**
     * 示例代码
     */
    public static void example(final Context context) {
        // Shows a text row and a custom-view row in one single-choice list.
        WeiboDialog.ChoiceItem textItem =
                new WeiboDialog.ChoiceItem();
        textItem.itemText = "test1";

        // This item has no text, so its itemView is used as the row.
        WeiboDialog.ChoiceItem imageItem =
                new WeiboDialog.ChoiceItem();

        final LinearLayout customLayout = new LinearLayout(context);
        customLayout.setOrientation(LinearLayout.HORIZONTAL);
        customLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CHOICE_ITEM_TEXT_SIZE + 2);
        textView.setText("test2");
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(context.getResources().getColor(R.color.main_content_text_color));
        ImageView icon = new ImageView(context);
        // The raw 25 by 25 size is in pixels, not converted.
        icon.setLayoutParams(new ViewGroup.LayoutParams(25, 25));

        customLayout.addView(textView);
        customLayout.addView(icon);
        imageItem.itemView = customLayout;
        WeiboDialog.ChoiceItem[] menuSet = new WeiboDialog.ChoiceItem[]{textItem, imageItem};

        // The base listener receives text, so the custom-view row reports a null position.
        WeiboDialog.Builder.createSingleChoiceDialog(context,
                //设置dialog点击监听
                new WeiboDialog.OnSingleChoiceDialogClickListener() {
                    @Override
                    public void onClick(String position, View selectedView) {
                        // The text row matches by its text. The view row has null text, so it is
                        // matched by comparing the selected view with customLayout.
                        if ("test1".equals(position)) {
                            ToastUtilsNew.showToast(Utils.getContext(), "test1");
                        } else if (customLayout == selectedView) {
                            ToastUtilsNew.showToast(Utils.getContext(), "test2");
                        }
                    }
                }) //设置选择项
                .setSingleChoiceStringMenus(menuSet)
                .show();
    }
}
