/*
 * Fills one row of the message box sub-page from an MbRequestResultItem. The constructor caches
 * the screen width and looks up every child view once, and bindData is then called for each
 * position to set each view's content and visibility from the item's fields. A holder is reused
 * across rows, so every optional view is shown or hidden on each bind and the media strip is
 * emptied before it is refilled. formatTime turns the item's creation time into a short label, and
 * createMediaView builds each thumbnail tile for the media strip.
 */
package com.sina.wbsupergroup.messagebox.subPage;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.msgbox.adapter.SubPageAdapter;
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton;
import com.sina.wbsupergroup.common.comment.CommentRouter;
import com.sina.wbsupergroup.message.R;
import com.sina.wbsupergroup.messagebox.commonview.ItemViewHolder;
import com.sina.wbsupergroup.messagebox.commonview.MessageTextView;
import com.sina.wbsupergroup.messagebox.model.MbRequestResultItem;
import com.sina.wbsupergroup.messagebox.model.MediaUrlStructItem;
import com.sina.wbsupergroup.sdk.log.ActLogger;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.SpanUtils;
import com.sina.wbsupergroup.sdk.view.LinkClickMethod;
import com.sina.wbsupergroup.widget.rounded.RoundedImageView;
import com.sina.weibo.wcfc.utils.LogTagUtils;
import com.sina.weibo.wcfc.utils.ScreenUtils;
import com.sina.weibo.wcfc.utils.ThemeUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageLoadApi;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DisplayUtils;
import com.sina.weibo.wcff.utils.SchemeRouter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the views of one inflated row. The reply click handler reads the status field when it is
 * tapped, not when it was set, so it uses whatever the latest bind stored there.
 */
public class SubPageContentItemHolder extends ItemViewHolder {
    private View itemView;
    private Context context;
    private SubPageAdapter adapter;

    private RoundedImageView leftIcon;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleView;
    private MessageTextView middleContentView;
    private TextView myCommentView;
    private LinearLayout mediaLayout;
    private TextView createTimeView;
    private TextView superTopicNameView;
    private TextView replyView;
    private CommonButton unSquatButton;

    private View dividerView;

    private String replyScheme;
    private Status status;
    /**
     * Screen width in pixels, read once in the constructor and used by createMediaView to size
     * thumbnails.
     */
    private int screenWidth;

    public SubPageContentItemHolder(View itemView, Context context, SubPageAdapter adapter) {
        super(itemView);
        this.context = context;
        this.adapter = adapter;
        this.itemView = itemView;
        screenWidth = ScreenUtils.getScreenWidth(context);
        initViews();
    }

    private void initViews() {
        leftIcon = itemView.findViewById(R.id.left_iv);
        rightIcon = itemView.findViewById(R.id.right_iv);
        rightText = itemView.findViewById(R.id.right_tv);
        titleView = itemView.findViewById(R.id.title_tv);
        middleContentView = itemView.findViewById(R.id.middle_content_tv);
        myCommentView = itemView.findViewById(R.id.my_comment_tv);
        createTimeView = itemView.findViewById(R.id.create_time_tv);
        superTopicNameView = itemView.findViewById(R.id.super_topic_name_tv);
        replyView = itemView.findViewById(R.id.reply_tv);
        unSquatButton = itemView.findViewById(R.id.btn_un_squat_comment);
        // The reply link colour comes from the current theme and is applied once here, not on
        // every bind.
        replyView.setTextColor(ThemeUtils.getLinkColor());
        dividerView = itemView.findViewById(R.id.divider_line);
        mediaLayout = itemView.findViewById(R.id.media_layout);
    }

    public void bindData(final MbRequestResultItem resultItem, int position) {
        // Hides the divider under the last row. With 6 items, position 5 satisfies 5 >= 6 - 1 and
        // gets no line, while positions 0 to 4 show it.
        if (position >= adapter.getItemCount() - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
        // Only type 1 changes the avatar, rounding it with a radius of 15. Type 0 and any other
        // value leave the corner radius as it already is.
        switch (resultItem.title_avatar_type) {
            case 0:
                break;
            case 1:
                leftIcon.setCornerRadius(15.0F);
                break;
            default:
                break;
        }
        ImageLoadApi.ImageRequestBuilder imageLoadBuilder = ImageLoader.with(context);
        imageLoadBuilder.load(resultItem.title_avatar_pic);
        imageLoadBuilder.into(leftIcon);
        // Tapping the avatar opens the item's avatar scheme through SchemeRouter.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeRouter.open(context, resultItem.title_avatar_scheme);
            }
        });

        // The right side shows at most one thing: a picture when addition_content_pic_url is set,
        // else the addition title text, else nothing. The picture wins when both are present. Both
        // paddings are raw pixels, not dp.
        if (!TextUtils.isEmpty(resultItem.addition_content_pic_url)) {
            rightIcon.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
            rightIcon.setPadding(38, 0, 0, 0);
            ImageLoadApi.ImageRequestBuilder imageLoadBuilder2 = ImageLoader.with(context);
            imageLoadBuilder2.load(resultItem.addition_content_pic_url);
            imageLoadBuilder2.into(rightIcon);
        } else if (!TextUtils.isEmpty(resultItem.addition_content_title)) {
            rightText.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
            rightText.setPadding(38, 0, 0, 0);
            rightText.setText(resultItem.addition_content_title);
        } else {
            rightText.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);

        }

        // The title's url_struct entries are turned into spans first, and then the shared span
        // pass runs over the result. LinkMovementMethod is needed for those spans to receive taps.
        SpannableStringBuilder spannableStringBuilder = SpanUtils.parseUrlStruct(context, titleView, resultItem.title_url_struct, resultItem.title_text, null, null, false);
        SpanUtils.applyTextSpans(context, spannableStringBuilder, null, null, null, -1, false, true);
        titleView.setText(spannableStringBuilder);
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        // Notices are clipped to two lines of body text; every other msg_type gets up to 100.
        if ("notice".equals(resultItem.msg_type)) {
            middleContentView.setMaxLines(2);
        } else {
            middleContentView.setMaxLines(100);
        }
        // The body text gets the same two-step span treatment as the title, but with
        // LinkClickMethod. The text view itself is made non-focusable and not long-clickable, so
        // it does not claim those gestures.
        if (!TextUtils.isEmpty(resultItem.content_text)) {
            middleContentView.setVisibility(View.VISIBLE);
            SpannableStringBuilder contentStringBuilder = SpanUtils.parseUrlStruct(context, middleContentView, resultItem.content_url_struct, resultItem.content_text, null, null, false);
            SpanUtils.applyTextSpans(context, contentStringBuilder, null, null, null, -1, false, false);
            middleContentView.setText(contentStringBuilder);
            middleContentView.setMovementMethod(LinkClickMethod.getInstance());

            middleContentView.setFocusable(false);
            middleContentView.setLongClickable(false);
            middleContentView.setDispatchToParent(true);
        } else {
            middleContentView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(resultItem.content_own_text)) {
            myCommentView.setVisibility(View.VISIBLE);
            myCommentView.setText(resultItem.content_own_text);
        } else {
            myCommentView.setVisibility(View.GONE);
        }
        // Clears thumbnails left from the previous binding of this reused row before new ones are
        // added.
        mediaLayout.removeAllViews();

        List<MediaUrlStructItem> mediaUrlStructList = resultItem.media_url_struct;
        // At most 5 tiles are built, while size keeps the full count so createMediaView can tell
        // when the fifth tile must carry the overflow counter. An entry with an unknown type or a
        // missing URL adds nothing.
        if (mediaUrlStructList != null && mediaUrlStructList.size() > 0) {
            mediaLayout.setPadding(0, DisplayUtils.dp2px(10), 0, 0);
            int length = resultItem.media_url_struct.size() > 5 ? 5 : resultItem.media_url_struct.size();
            int size = resultItem.media_url_struct.size();
            for (int i = 0; i < length; i++) {
                MediaUrlStructItem mediaUrlStructItem = resultItem.media_url_struct.get(i);
                if (createMediaView(mediaUrlStructItem, i, size) != null)
                    mediaLayout.addView(createMediaView(mediaUrlStructItem, i, size));
            }
        }
        // formatTime returns null when parsing fails, which leaves the time label empty.
        createTimeView.setText(formatTime(resultItem.created_at));
        if (!TextUtils.isEmpty(resultItem.tag)) {
            superTopicNameView.setVisibility(View.VISIBLE);
            superTopicNameView.setText(resultItem.tag);
        } else {
            superTopicNameView.setVisibility(View.GONE);
        }

        // The reply link is shown only when a reply scheme is present. Here only whether the
        // scheme is empty matters, not its value.
        replyScheme = resultItem.addition_content_reply_scheme;
        if (replyScheme == null || replyScheme.length() == 0) {
            replyView.setVisibility(View.GONE);
        } else {
            replyView.setVisibility(View.VISIBLE);
            // A minimal Status holding only the status id, and a JsonComment holding only the
            // comment id and the author name, are built for CommentRouter.startReply. The click
            // casts context to WeiboContext, so the holder must be created with a Context that
            // implements it.
            status = new Status();
            status.setId(resultItem.statusId);
            final JsonComment comment = new JsonComment();
            comment.cmtid = resultItem.contentId;
            JsonUserInfo user = new JsonUserInfo();
            user.name = resultItem.screen_name;
            comment.user = user;
            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentRouter.startReply((WeiboContext) context, status, comment);
                    ActLogger.record(LogTagUtils.getTag(), "");
                }
            });
        }

        // The un-squat button is shown only when the item carries a button model; it then gets
        // 12-size text and is updated from that model.
        if (resultItem.squatCommentButton != null) {
            unSquatButton.setVisibility(View.VISIBLE);
            unSquatButton.getButtonView().setTextSize(12);
            unSquatButton.update(resultItem.squatCommentButton);
        } else {
            unSquatButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a short time label for a creation timestamp, or null if str cannot be parsed. The
     * parsed time and the current time are both rendered as yyyy-MM-dd HH:mm:ss, and their first
     * ten characters (the date) are compared. A time from today yields characters 11 to 16
     * (HH:mm); any other day yields characters 5 to 10 (MM-dd).
     */
    private String formatTime(String str) {
        Date date = null;
        String formatTimeStr = null;
        try {
            date = new SimpleDateFormat("", Locale.US).parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This format uses the default locale and time zone, so "today" is judged by the device's
        // clock and zone.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (date != null) {
            String create_time = sf.format(date);
            String current_time = sf.format(new Date());
            String uCreate_time = create_time.substring(0, 10);
            String uCurrent_time = current_time.substring(0, 10);
            if (uCreate_time.equals(uCurrent_time)) {
                formatTimeStr = create_time.substring(11, 16);
            } else {
                formatTimeStr = create_time.substring(5, 10);
            }
        }
        return formatTimeStr;
    }


    /**
     * Builds one square tile for a media entry. Returns null when the entry, its type or its URL
     * is null, or when the type is neither photo nor video.
     */
    private View createMediaView(MediaUrlStructItem mediaUrlStructItem, int i, int size) {
        if (mediaUrlStructItem == null || mediaUrlStructItem.getType() == null || mediaUrlStructItem.getUrl() == null)
            return null;

        // Five tiles share the width left after 84dp and four 3dp gaps. On a 1080 px screen at
        // density 3 that is (1080 - 252 - 36) / 5 = 158 px, with the fraction dropped.
        int itemWidth = (screenWidth - DisplayUtils.dp2px(84) - DisplayUtils.dp2px(3) * 4) / 5;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        if ("photo".equals(mediaUrlStructItem.getType())) {
            // The fifth tile (i == 4) becomes an overflow tile only when there are more than five
            // entries. It overlays a centred count of the hidden entries, so 8 entries show "3+".
            // It gets no right margin because it is always the last tile.
            if (i == 4 && size > 5) {
                FrameLayout frameLayout = new FrameLayout(context);
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(layoutParams);
                ImageLoadApi.ImageRequestBuilder imageLoadBuilder = ImageLoader.with(context);
                imageLoadBuilder.load(mediaUrlStructItem.getUrl());
                imageLoadBuilder.into(imageView);
                TextView textView = new TextView(context);
                textView.setBackgroundColor(Color.parseColor(""));
                textView.setText((size - 5) + "+");
                textView.setTextColor(Color.parseColor(""));
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(14);
                textView.setGravity(Gravity.CENTER);
                frameLayout.addView(imageView);
                frameLayout.addView(textView);
                return frameLayout;
            } else {
                ImageView imageView = new ImageView(context);
                // Ordinary photo tiles get a 3dp right margin, the gap already counted in
                // itemWidth.
                layoutParams.setMargins(0, 0, DisplayUtils.dp2px(3), 0);
                imageView.setLayoutParams(layoutParams);
                ImageLoadApi.ImageRequestBuilder imageLoadBuilder = ImageLoader.with(context);
                imageLoadBuilder.load(mediaUrlStructItem.getUrl());
                imageLoadBuilder.into(imageView);
                return imageView;
            }
        } else if ("video".equals(mediaUrlStructItem.getType())) {
            FrameLayout frameLayout = new FrameLayout(context);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(layoutParams);
            ImageLoadApi.ImageRequestBuilder imageLoadBuilder = ImageLoader.with(context);
            imageLoadBuilder.load(mediaUrlStructItem.getUrl());
            imageLoadBuilder.into(imageView);
            TextView textView = new TextView(context);
            textView.setBackgroundColor(Color.parseColor(""));
            textView.setLayoutParams(layoutParams);
            ImageView imageView2 = new ImageView(context);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(DisplayUtils.dp2px(24), DisplayUtils.dp2px(24));
            layoutParams2.gravity = Gravity.CENTER;
            imageView2.setLayoutParams(layoutParams2);
            imageView2.setImageResource(R.drawable.message_notice_icon_video);
            frameLayout.addView(imageView);
            frameLayout.addView(textView);
            frameLayout.addView(imageView2);
            return frameLayout;
        }
        return null;
    }


}
