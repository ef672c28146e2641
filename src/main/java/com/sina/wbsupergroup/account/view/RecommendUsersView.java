/*
 * Builds a vertical list of recommended users, rebuilt from scratch on each update call: a grey
 * title with a divider, then one inflated row per user separated by indented dividers. Each row
 * shows avatar, name, a description line and either a tag or a follower count, plus a checkbox.
 * The checkbox state is kept in the row's RecommendUserInfo as 1 for checked and -1 for unchecked.
 * Each change is reported to the optional OnCheckStateChangedListener, and tapping anywhere on a
 * row toggles its checkbox.
 */
package com.sina.wbsupergroup.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.account.R;
import com.sina.wbsupergroup.account.response.RecommendUserInfo;
import com.sina.wbsupergroup.account.response.RecommendUsers;
import com.sina.wbsupergroup.foundation.account.task.AccountUtils;
import com.sina.wbsupergroup.foundation.items.utils.AvatarUtils;
import com.sina.wbsupergroup.foundation.items.view.AvatarView;
import com.sina.weibo.wcfc.utils.SizeUtils;

public class RecommendUsersView extends LinearLayout{
    /**
     * Margins are in dp and pass through SizeUtils.dp2px where they are used.
     */
    private final float LEFT_MARGIN = 12f;
    private final float TOP_MARGIN = 10f;
    /**
     * Dividers between user rows are indented further than the divider under the title.
     */
    private final float SUB_DIVIDER_LEFT_MARGIN = 64f;
    private final float TITLE_PADDING_BOTTOM = 5f;
    private final String DIVIDER_COLOR = "#E6E6E6";
    /**
     * Optional; every caller checks it for null before use.
     */
    private OnCheckStateChangedListener mListener;

    public RecommendUsersView(Context context) {
        super(context);
    }

    public RecommendUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void addDivider(int leftMargin) {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor(DIVIDER_COLOR));
        LayoutParams dividerParams = generateParams(leftMargin, 0, 0, 0);
        // The height is a raw 1 pixel, not converted from dp.
        dividerParams.height = 1;
        addView(divider, dividerParams);
    }

    private void addTitleView(String titleStr) {
        TextView title = new TextView(getContext());
        title.setText(titleStr);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        title.setTextColor(Color.parseColor("#939393"));
        LayoutParams titleParams = generateParams(SizeUtils.dp2px(LEFT_MARGIN), SizeUtils.dp2px(TOP_MARGIN), 0, SizeUtils.dp2px(TITLE_PADDING_BOTTOM));
        addView(title, titleParams);

        addDivider(SizeUtils.dp2px(LEFT_MARGIN));
    }

    private boolean showTag(RecommendUsers users) {
        // TextUtils.isEmpty also returns true for null, so equals is never called on a null tagId.
        return !TextUtils.isEmpty(users.tagId) && users.tagId.equals("1042015:tagCategory_");
    }

    @SuppressLint("SetTextI18n")
    private View buildUserView(RecommendUserInfo info, final boolean showTag) {
        View view = View.inflate(getContext(), R.layout.recommend_list_user_layout, null);
        TextView user_name = (TextView) view.findViewById(R.id.tv_name);
        user_name.setText(info.getScreenName());

        final TextView info_tv = (TextView) view.findViewById(R.id.tv_desc);
        // The verified reason wins over the description; if both are empty, the text keeps
        // whatever the layout defines.
        if (!TextUtils.isEmpty(info.getVerifiedReason())) {
            info_tv.setText(info.getVerifiedReason());
        } else if (!TextUtils.isEmpty(info.getDescription())) {
            info_tv.setText(info.getDescription());
        }

        final TextView tag_tv = (TextView) view.findViewById(R.id.tv_desc2);
        if (showTag && !TextUtils.isEmpty(info.getTagName())) {
            // For example, the tag name Music is shown as #Music#.
            tag_tv.setText("#" + info.getTagName() + "#");
        } else {
            tag_tv.setText(getContext().getString(R.string.fans) + ": " +
                    AccountUtils.formatCountCommon(getContext(), info.getFollowersCount()));
        }

        final CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
        // Only a positive value counts as checked, so both 0 and -1 start unchecked.
        cb.setChecked(info.getChecked() > 0);
        // The tag carries the model, so both listeners can reach it from the view alone.
        cb.setTag(info);
        cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Object tag = buttonView.getTag();
                if (tag != null) {
                    RecommendUserInfo userInfo = (RecommendUserInfo) tag;
                    if (isChecked) {
                        userInfo.setChecked(1);
                    } else {
                        userInfo.setChecked(-1);
                    }

                    if(mListener != null){
                        mListener.onCheckState(isChecked);
                    }
                }
            }
        });

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                Object tag = checkBox.getTag();
                if (tag != null) {
                    RecommendUserInfo info = (RecommendUserInfo) tag;
                    // The value is inverted: 1 becomes -1 and the box is unchecked, while 0 or -1
                    // becomes 1 and the box is checked.
                    int checked = info.getChecked() > 0 ? -1 : 1;
                    // When the state actually changes, setChecked fires the checkbox listener
                    // above, which writes 1 or -1 into info before the next lines read it.
                    checkBox.setChecked(checked > 0);

                    if(mListener != null){
                        mListener.onCheckState(info.getChecked() > 0);
                    }
                }
            }
        });

        String url = info.getAvatarLarge();
        AvatarView avatarView = (AvatarView) view.findViewById(R.id.avi_avatar);
        avatarView.update(url, AvatarUtils.getLevelFromJsonUserInfo(info));

        return view;
    }

    private LinearLayout.LayoutParams generateParams(int leftMargin, int topMargin, int rightMargin, int bottomMargin){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;
        return params;
    }

    public void update(RecommendUsers users){
        // With null input the view is left as it was, with its previous rows still shown.
        if(null == users || users.users == null){
            return;
        }

        setOrientation(LinearLayout.VERTICAL);
        // Clears the old rows so that repeated updates do not stack up.
        removeAllViews();

        addTitleView(users.title);

        boolean showTag = showTag(users);
        for (int i = 0; i < users.users.size(); i++) {
            LinearLayout.LayoutParams params = generateParams(SizeUtils.dp2px(LEFT_MARGIN), SizeUtils.dp2px(5f), 0, SizeUtils.dp2px(5f));
            View userView = buildUserView(users.users.get(i), showTag);
            addView(userView, params);

            // Dividers go only between rows, so three users get two dividers.
            if(i < users.users.size() - 1){
                addDivider(SizeUtils.dp2px(SUB_DIVIDER_LEFT_MARGIN));
            }
        }

        // This affects only the container; each row keeps its own click listener, so the rows
        // still respond.
        setEnabled(false);
        setClickable(false);
    }

    public OnCheckStateChangedListener getOnCheckStateChangedListener() {
        return mListener;
    }

    public void setOnCheckStateChangedListener(OnCheckStateChangedListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the new checked state of whichever row changed.
     */
    public interface OnCheckStateChangedListener {
        void onCheckState(boolean isChecked);
    }
}
