/*
 * Shows a user's nickname with member styling: a red-name text color, extra right padding, and
 * either a rank crown or member icons loaded from the network. There are two display paths. In the
 * compound-drawable path (setMemberCrown with isImage false, or the JsonUserInfo overload), one
 * drawable sits to the right of the text. In the spannable path, one placeholder space per user
 * icon is appended to the name, and each space is replaced by an ImageSpan once its bitmap loads.
 * The setters and the async callbacks share userInfo, str, mIsMember and mMemberIconWidth, so
 * setIsMember must run before any color or crown decision.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.utils.MemberUtils;
import com.sina.wbsupergroup.sdk.utils.PinyinUtils;
import com.sina.weibo.wcff.account.model.Icon;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.config.PriorityMode;

import java.util.List;

public class MemberTextView extends CompoundDrawablesTextView {

    /**
     * Resolved during field initialization, which runs after the superclass constructor, so
     * getContext() is already available; it supplies both name colors.
     */
    private final Theme mTheme = Theme.getInstance(getContext());

    private boolean mIsMember;
    private JsonUserInfo userInfo;

    /**
     * Rank and crown type are stored here so the drawable builders can read them after
     * setMemberCrown assigns them.
     */
    private int mbRank;
    private boolean isRedName;
    private MemberCrownType memberCrownType;

    /**
     * -1 means unresolved; the field initializer runs before init(), which then fills it from the
     * dimension resource.
     */
    private int mSpannableDrawableLeftMargin = -1;

    /**
     * The name builder used by the spannable path: placeholder spaces are appended to it,
     * ImageSpans are set on those spaces, and it is passed to setText again after each icon loads.
     */
    private SpannableStringBuilder str;

    /**
     * Sum of the right bounds (left margin plus width) of every icon placed as a span; reset to 0
     * whenever a new name is set.
     */
    private int mMemberIconWidth = 0;
    private int mMemberUrlSuffixCode;

    public enum PageType {
        MYFANS,
        MYFOLLOWS,
        OTHERFANS,
        OTHERFOLLOWERS,
        NONE
    }

    public enum MemberCrownType {
        NONE,
        CROWN_ICON,
        CROWN_ICON_CLICKABLE
    }

    /**
     * Becomes true when setIconDrawable receives a non-null drawable.
     */
    private boolean mHasMemberIcon;


    /**
     * Assigned by the JsonUserInfo/PageType setMember overload and read by getSuffixCode.
     */
    private PageType mItemType;


    public MemberTextView(Context context) {
        super(context);
        init();
    }

    public MemberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MemberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int getMemberIconWidth() {
        return mMemberIconWidth;
    }

    /**
     * 是否授予会员icon
     */
    public boolean hasMemberIcon() {
        return mHasMemberIcon;
    }

    /**
     * Every constructor calls this, so the left margin is resolved once per view.
     */
    private void init() {
        if (mSpannableDrawableLeftMargin < 0) {
            mSpannableDrawableLeftMargin = getResources().getDimensionPixelSize(R.dimen.timeline_memeber_icon_left_margin);
        }
    }

    @SuppressWarnings("deprecation")
    private void setCompoundDrawables() {
        // Passing null info means only the rank crown is considered; no network icon is requested.
        setCompoundDrawables(null);
    }

    @SuppressWarnings("deprecation")
    private void setCompoundDrawables(JsonUserInfo info) {
        // Non-members lose every compound drawable, whatever the crown type.
        if (!mIsMember) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }
        Drawable drawableRight = null;
        switch (memberCrownType) {
            case NONE:
                break;
            case CROWN_ICON:
                //有icon就不展示皇冠
                if (info == null || info.getIcons() == null || info.getIcons().size() < 1) {
                    drawableRight = showIcon(getContext(), mbRank);
                }
                break;
            case CROWN_ICON_CLICKABLE:
                if (info == null || info.getIcons() == null || info.getIcons().size() < 1) {
                    drawableRight = showIcon(getContext(), mbRank);
                }
                setDrawableClickListener(new DrawableClickListener() {
                    @Override
                    public void onClick(DrawablePosition target) {
                    }
                });
                break;
        }
        // When info has icons, MemberUtils loads one and the callbacks install it as the right
        // drawable; a failed normal load clears all compound drawables instead.
        if (info != null && info.getIcons() != null && info.getIcons().size() >= 1) {
            MemberUtils.getMemberUtils().setMemberNetIcon(null, info, new MemberUtils.ISetImageBitmapCallback() {

                @Override
                public void onPressedImageLoadedSucceed(Bitmap source, Bitmap destination) {

                    // Both success callbacks display the source bitmap, sized by showNetBitmap
                    // with ratio 0.
                    setCompoundDrawables(null, null, showNetBitmap(getContext(), source), null);
                }

                @Override
                public void onPressedImageLoadedFailed(Bitmap source) {
                }

                @Override
                public void onNormalImageLoadededSucceed(Bitmap source) {
                    setCompoundDrawables(null, null, showNetBitmap(getContext(), source), null);
                }

                @Override
                public void onNormalImageLoadedFailed() {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

            });
        } else {

            // A null crown (for example a rank with no crown resource) clears the drawables rather
            // than leaving a stale one.
            if (drawableRight == null) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                setCompoundDrawables(null, null, drawableRight, null);
            }
        }

    }

    /**
     * Caps the height at 16dp. When ratio is 0 or less, the width is also capped at 16dp;
     * otherwise the width is derived as height times ratio. Example at density 3: the cap is 48px,
     * so a 60x60 bitmap with ratio 0 becomes 48x48, and a 60x40 bitmap with ratio 2.5 becomes
     * 100x40. A null drawable is returned unchanged.
     */
    private Drawable setBounds(Context context, Drawable dr, int left, float ratio) {
        int offsetTop = 0;
        if (dr != null) {
            offsetTop = context.getResources().getDimensionPixelSize(R.dimen.crown_offset_top_in_feedlist);
            int w = dr.getIntrinsicWidth();
            int h = dr.getIntrinsicHeight();
            if (context.getResources() != null && context.getResources().getDisplayMetrics() != null) {
                float density = context.getResources().getDisplayMetrics().density;
                float defaultImageSize = 16 * density;
                if (h > defaultImageSize) {
                    h = (int) defaultImageSize;
                }
                if (ratio <= 0) {
                    if (w > defaultImageSize) {
                        w = (int) defaultImageSize;
                    }
                } else {
                    w = (int) (h * ratio);
                }
            }
            // The bounds begin at the left margin and are shifted up by
            // crown_offset_top_in_feedlist pixels; ImageSpan sizing later reserves exactly
            // bounds.right.
            dr.setBounds(left, -offsetTop, left + w, h - offsetTop);
        }
        return dr;
    }

    private Drawable setBounds(Context context, Drawable dr, int left) {
        return setBounds(context, dr, left, 0f);
    }

    private Drawable showNetBitmap(Context context, Bitmap bitmap) {
        return showNetBitmap(context, bitmap, 0f);
    }

    /**
     * A null or recycled bitmap yields null, which clears the right drawable in the compound path
     * and is ignored by setIconDrawable.
     */
    private Drawable showNetBitmap(Context context, Bitmap bitmap, float ratio) {
        if (bitmap != null && !bitmap.isRecycled()) {
            int left = context.getResources().getDimensionPixelSize(R.dimen.timeline_memeber_icon_left_margin);
            return setBounds(context, new BitmapDrawable(context.getResources(), bitmap), left, ratio);
        }
        return null;
    }

    private Drawable showIcon(Context context, int rank) {
        // MemberUtils maps the rank to a drawable resource; a non-positive id means no crown, and
        // the method returns null.
        int crownRes = MemberUtils.getCrownIconByRank(rank);
        Drawable icon = null;
        if (crownRes > 0) {
            int left = context.getResources().getDimensionPixelSize(R.dimen.timeline_memeber_icon_left_margin);
            icon = setBounds(context, Theme.getInstance(context).getDrawableFromIdentifier(crownRes), left);
        }
        return icon;
    }

    /**
     * Recomputes the color right away, so mIsMember must already reflect the current user.
     */
    public final void setIsRedName(boolean isRedName) {
        this.isRedName = isRedName;
        setTextColor();
    }

    /**
     * Used as a pair: x is a flag that becomes 1 once setNormalTextColor is called, and y holds
     * the color; while x is 0, the theme's main content color is used.
     */
    private Point mNormalTextColor = new Point();

    public void setNormalTextColor(int color) {
        mNormalTextColor.x = 1;
        mNormalTextColor.y = color;
    }

    private void setTextColor() {
        // The member color applies only when both the red-name flag and membership are true.
        if (isRedName && mIsMember) {
            setMemberTextColor(mTheme.getColorFromIdentifier(R.color.membership_name_text_color));
        } else {
            setMemberTextColor(mNormalTextColor.x > 0 ? mNormalTextColor.y : mTheme.getColorFromIdentifier(R.color.main_content_text_color));
        }
    }

    public final void setMemberTextColor(int color) {
        setTextColor(color);
    }

    /**
     * Only updates the flag; color, padding and drawables refresh when the other setters run
     * afterwards.
     */
    public void setIsMember(int memberType) {
        mIsMember = MemberUtils.isMember(memberType);
    }

    /**
     * The order matters: membership first, then the color and crown that depend on it, then
     * padding.
     */
    public void setMember(int mbType, int mbRank, boolean isRedName, MemberCrownType memberCrownType) {
        setIsMember(mbType);
        setIsRedName(isRedName);
        setMemberCrown(mbRank, memberCrownType, false);
        setMemberPaddingRight();
    }

    /**
     * Appends one space per icon directly to the caller's builder, so name must be non-null
     * whenever userInfo carries icons. The same object then becomes str and the displayed text.
     */
    public void setMember(JsonUserInfo userInfo, int mbType, int mbRank, boolean isRedName, MemberCrownType memberCrownType, SpannableStringBuilder name) {
        this.userInfo = userInfo;
        this.str = name;
        mMemberIconWidth = 0;
        if (userInfo != null && userInfo.getIcons() != null) {
            int size = userInfo.getIcons().size();
            while (size > 0) {
                this.str.append(" ");
                size--;
            }
        }
        setIsMember(mbType);
        setIsRedName(isRedName);
        setMemberCrown(mbRank, memberCrownType, true);
        setMemberPaddingRight();
        // Sets the text before any icon has loaded; each later load sets a span on str and calls
        // setText again.
        setText(str);
    }


    /**
     * isImage selects the path; the spannable path reads the userInfo and str that the caller
     * stored beforehand.
     */
    public final void setMemberCrown(int rank, MemberCrownType crownType, boolean isImage) {
        this.mbRank = rank;
        this.memberCrownType = crownType;
        if (!isImage) {
            setCompoundDrawables();
        } else {
            setSpannableString();
        }
    }

    public final void setMemberCrown(JsonUserInfo userInfo, MemberCrownType crownType) {
        // With a null userInfo the previous mbRank is kept and no network icon is loaded.
        if (userInfo != null) {
            this.mbRank = userInfo.getMember_rank();
        }
        this.memberCrownType = crownType;
        setCompoundDrawables(userInfo);
    }


    /**
     * 如果是会员需要动态设置paddingright,不是的话,使用默认right.
     */
    private final void setMemberPaddingRight() {
        // Members get the fixed nick_name_padding_right; non-members keep whatever right padding
        // the view already has.
        if (mIsMember) {
            setPadding(getPaddingLeft(), getPaddingTop(), getResources().getDimensionPixelSize(R.dimen.nick_name_padding_right), getPaddingBottom());
        } else {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }


    /**
     * userInfo must be non-null because its member type is read directly; the page type is stored
     * after the drawables are set.
     */
    public void setMember(JsonUserInfo userInfo, boolean isRedName, MemberCrownType memberCrownType, PageType pageType) {
        setIsMember(userInfo.getMember_type());
        setIsRedName(isRedName);
        setMemberCrown(userInfo, memberCrownType);
        setMemberPaddingRight();
        mItemType = pageType;
    }

    /**
     * Does not touch mIsMember, so the caller must have called setIsMember first.
     */
    private void setMemberText(int rank, boolean isRedName, MemberCrownType memberCrownType, SpannableStringBuilder spannableStringBuilder) {
        setIsRedName(isRedName);
        str = spannableStringBuilder;
        setMemberCrown(rank, memberCrownType, true);
        setMemberPaddingRight();
    }

    /**
     * setting rich
     *
     * @param prefix   text before the note
     * @param content  whole text
     * @param userInfo user whose member icons are shown
     * @param prefixBg note color
     */
    public void setTextWithNote(String prefix, String content, JsonUserInfo userInfo, int prefixBg) {
        // The size and color spans run from prefix.length()+1 to content.length(), skipping one
        // character after the prefix and leaving the appended icon spaces unstyled. Example:
        // prefix "VIP" and content "VIP:hello" style indices 4 to 9, "hello", at 12dp. content
        // must extend at least one character past the prefix.
        if (userInfo != null) {
            int member = userInfo.getMember_type();
            int rank = userInfo.getMember_rank();
            setIsMember(member);
            mMemberIconWidth = 0;
            this.userInfo = userInfo;
            SpannableStringBuilder str = new SpannableStringBuilder(content);
            spanmarkAppendSpace(str);
            if (!TextUtils.isEmpty(prefix)) {
                str.setSpan(new AbsoluteSizeSpan(12, true), prefix.length() + 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(prefixBg), prefix.length() + 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The red-name flag is always true here, but the member color still shows only for
            // members.
            setMemberText(rank, true, getMemberCrownType(), str);
            setText(str);
        } else {
            SpannableStringBuilder str = new SpannableStringBuilder(content);
            if (!TextUtils.isEmpty(prefix)) {
                str.setSpan(new AbsoluteSizeSpan(12, true), prefix.length() + 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(prefixBg), prefix.length() + 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(str);
        }
    }

    @NonNull
    private SpannableStringBuilder getTextSpannable(List<PinyinUtils.MatchedResult> pinyins, String content, int spannableColor) {
        SpannableStringBuilder spannableStringBuilder;
        if (mIsMember) {
            spannableStringBuilder = new SpannableStringBuilder(content + " ");
        } else {
            spannableStringBuilder = new SpannableStringBuilder(content);
        }
        if (pinyins != null && !pinyins.isEmpty()) {
            for (int i = 0, size = pinyins.size(); i < size; i++) {
                PinyinUtils.MatchedResult pinyin = pinyins.get(i);
                if (pinyin != null) {
                    try {
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(spannableColor), pinyin.start, pinyin.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return spannableStringBuilder;
    }

    /**
     * setting name
     *
     * @param pinyins                highlight position
     * @param content                String to add style.
     * @param posterUserInfo         user whose member state is shown
     * @param spannableColor         color
     */
    public void setTextWithCustomHighLight(@Nullable List<PinyinUtils.MatchedResult> pinyins, String content, JsonUserInfo posterUserInfo, int spannableColor) {
        // posterUserInfo must be non-null. With highlights, icons are drawn as spans; without
        // highlights, the text is set as SPANNABLE and the crown goes through the
        // compound-drawable path, where no icon spans are placed.
        int member = posterUserInfo.getMember_type();
        int rank = posterUserInfo.getMember_rank();
        this.userInfo = posterUserInfo;
        mMemberIconWidth = 0;
        setIsMember(member);

        SpannableStringBuilder spannableStringBuilder = getTextSpannable(pinyins, content, spannableColor);

        spanmarkAppendSpace(spannableStringBuilder);

        if (pinyins != null && !pinyins.isEmpty()) {
            setMemberText(rank, false, getMemberCrownType(), spannableStringBuilder);
            setText(spannableStringBuilder);
        } else {
            setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
            setMember(member, rank, false, getMemberCrownType());
        }
    }

    private MemberCrownType getMemberCrownType() {
        // Depends on setIsMember having already run for the current user.
        return mIsMember ? MemberCrownType.CROWN_ICON : MemberCrownType.NONE;
    }

    /**
     * @param pinyins                highlight position
     * @param content                String to add style.
     * @param posterUserInfo         user whose member state is shown
     * @param spannableColor         color
     */
    @Deprecated
    public void setTextWithNote(List<PinyinUtils.MatchedResult> pinyins, String content, JsonUserInfo posterUserInfo, int spannableColor) {
        // Unlike the other setters, this one neither stores posterUserInfo nor resets
        // mMemberIconWidth, so icon loading uses whatever userInfo was stored earlier.
        int member = posterUserInfo.getMember_type();
        int rank = posterUserInfo.getMember_rank();
        setIsMember(member);

        SpannableStringBuilder spannableStringBuilder = getTextSpannable(pinyins, content, spannableColor);

        setMemberText(rank, true, getMemberCrownType(), spannableStringBuilder);
        setText(spannableStringBuilder);
    }

    /**
     * Appends one space per icon of the stored userInfo. Example: "Tom" with 2 icons becomes "Tom
     * " (length 5). It does nothing when there are no icons or the builder is null.
     */
    private void spanmarkAppendSpace(SpannableStringBuilder spannableStringBuilder) {

        if (userInfo != null && userInfo.getIcons() != null && !(userInfo.getIcons().size() == 0)) {
            if (spannableStringBuilder != null) {
                int size = userInfo.getIcons().size();
                while (size > 0) {
                    spannableStringBuilder.append(" ");
                    size--;
                }
            }
        }
    }

    /**
     * Starts one asynchronous, immediate-priority bitmap load for each non-null icon. Loads may
     * finish in any order, and each one places only its own span.
     */
    private void setSpannableString() {
        if (userInfo != null && userInfo.getIcons() != null) {

            for (int i = 0; i < userInfo.getIcons().size(); i++) {
                Icon icon = userInfo.getIcons().get(i);
                if (icon != null) {
                    final String realUrl = getRealPictureUrl(userInfo.getIcons().get(i).getUrl());

                    ImageConfig.ConfigBuilder imageLoader = ImageLoader.with(getContext());
                    imageLoader.url(realUrl)
                            .priority(PriorityMode.IMMEDIATE)
                            .loadBitmapAsync(new ImageConfig.BitmapListener() {
                                @Override
                                public void onStart(String url) {
                                    Log.i("sss", "sss");
                                }

                                @Override
                                public void onSuccess(String url, Bitmap bitmap) {

                                    // Ignores callbacks whose URL is empty or differs from the one
                                    // this listener requested.
                                    if (!TextUtils.isEmpty(url) && url.equals(realUrl)) {
                                        // The icon's length is the width-to-height ratio, so its
                                        // width follows the capped height rather than the 16dp
                                        // width cap.
                                        setIconDrawable(showNetBitmap(getContext(), bitmap, icon.getLength()), url);
                                        setText(str);
                                    }

                                }

                                @Override
                                public void onFail() {
                                    Log.i("sss", "sss");
                                }
                            });
                }
            }

        }
    }

    /**
     * Finds the placeholder for a loaded URL by matching it against the icon list and placing the
     * span at that index counted back from the end of str. This assumes the last size characters
     * of str are the placeholder spaces.
     */
    private void setIconDrawable(Drawable drawable, String url) {
        if (drawable != null && userInfo != null && userInfo.getIcons() != null) {
            mHasMemberIcon = true;
            final int right = (drawable.getBounds()).right;
            int position = -1;

            ImageSpan span = new ImageSpan(drawable) {
                @Override
                public void draw(@NonNull Canvas canvas, CharSequence text,
                                 int start, int end, float x,
                                 int top, int y, int bottom, @NonNull Paint paint) {
                    Drawable b = getDrawable();
                    canvas.save();
                    final Rect rb = b.getBounds();
                    // Centers the drawable vertically within the line. Example: top 0, bottom 60
                    // and bounds bottom 40 give transY 10.
                    int transY = (bottom - top - rb.bottom) / 2;
                    canvas.translate(x, top + transY);
                    b.draw(canvas);
                    canvas.restore();
                }

                @Override
                public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
                    // Delegates to ImageSpan, so the width reserved equals the drawable's
                    // bounds.right, including the left margin.
                    return super.getSize(paint, text, start, end, fm);
                }
            };


            int size = userInfo.getIcons().size();
            // If no icon URL matches the loaded one, position stays -1 and no span is placed.
            for (int i = 0; i < size; i++) {
                // Only the first match is used, so two icons with the same URL both resolve to the
                // first icon's placeholder.
                if (userInfo.getIcons().get(i) != null && !TextUtils.isEmpty(url) && url.equals(getRealPictureUrl(userInfo.getIcons().get(i).getUrl()))) {
                    position = i;
                    break;
                }
            }
            if (position >= 0 && str != null) {

                mMemberIconWidth = mMemberIconWidth + right;
                // each icon occupies one of the trailing placeholder spaces
                int start = str.length() - (size - position);
                if (start + 1 <= str.length()) {
                    str.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }

        }
    }

    private String getRealPictureUrl(String picUrl) {
        // Null or empty URLs become "", which the success callback rejects because it requires a
        // non-empty URL.
        if (TextUtils.isEmpty(picUrl)) {
            return "";
        }

        return picUrl.replace(".png", ".png");
    }

    /**
     * Maps the stored page type to a fixed code; a null type or NONE gives -1.
     */
    private int getSuffixCode() {
        if (mItemType == null) {
            return -1;
        }
        int code = -1;
        switch (mItemType) {
            case MYFANS:
                code = 7;
                break;
            case MYFOLLOWS:
                code = 6;
                break;
            case OTHERFANS:
                code = 9;
                break;
            case OTHERFOLLOWERS:
                code = 8;
                break;
        }
        return code;

    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
