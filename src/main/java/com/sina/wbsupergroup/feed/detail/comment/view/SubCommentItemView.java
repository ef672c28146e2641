/*
 * Restyles the inherited floor comment row into a compact reply row. Both constructors run init
 * after the parent has built its views; init shrinks the text, avatar and badge, resets paddings,
 * pins the like area to the right and hides the reply layout. update lets the parent bind the
 * data, keeps the comment for like clicks, hides the host-liked marker and the reply layout, and
 * shows the date. A like click flips the comment's liked flag, calls the inherited listener, and
 * posts a JsonCommentUpdateEvent when a blog is set.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.event.JsonCommentUpdateEvent;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.view.MBlogTextView;
import com.sina.weibo.wcfc.utils.SizeUtils;

public class SubCommentItemView extends FloorCommentItemView {

    /**
     * Left margin of the divider, read from a dimension in init and reused by
     * addBottomMarginHight.
     */
    private int SUB_COMMNET_ITEM_DIVIDING_LINE_MARGIN_LEFT;

    public SubCommentItemView(Context context, JsonComment comment, int pageType, boolean refLike, int whereFrom, boolean trans) {
        super(context,comment, pageType, refLike, whereFrom, trans);
        init();
    }

    public SubCommentItemView(Context context, JsonComment cm, Status status, int pageType, boolean refLike, int whereFrom, boolean trans) {
        super(context,cm, status, pageType, refLike, whereFrom, trans);
        init();
    }

    /**
     * The divider counts as showing for every item except the one marked as the end.
     */
    @Override
    public boolean isDividerShowing() {
        return !this.isEnd();
    }
    /**
     * Set only in update; the like click reads it.
     */
    private JsonComment cm;
    /**
     * Sets the divider's margins to the left dimension, the given value, 0 and 0, so the argument
     * becomes the top margin. The cast requires the divider's parent to be a RelativeLayout.
     */
    public void addBottomMarginHight(int bottomMarginHight){
        View  dividingLine= this.findViewById(R.id.cmtlist_custom_divider);
        RelativeLayout.LayoutParams lineParams
                =(RelativeLayout.LayoutParams) dividingLine.getLayoutParams();
        if(lineParams !=null){
            lineParams.setMargins(SUB_COMMNET_ITEM_DIVIDING_LINE_MARGIN_LEFT,bottomMarginHight,0,0);
            dividingLine.setLayoutParams(lineParams);
        }
    }
    private  boolean isEnd;
    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }
    /**
     * Sizes are dp values converted to pixels; for example, 32dp becomes 64px at density 2.
     */
    void init(){
        int NTM_CMTITEM_BOTTOM_PADDING = SizeUtils.dp2px(6);
        int SUB_CMTITEM_AVATAR_SIZE = SizeUtils.dp2px(32);
        int NTM_CMTITEM_NICKNAME_PADDING_TOP =SizeUtils.dp2px(10);
        int NTM_CMTITEM_COMMENT_LAYOUT_PADDING_RIGHT = SizeUtils.dp2px(16);
        final int NTM_CMTITEM_FLOOR_MARGIN_LEFT =SizeUtils.dp2px(18) ;
        final int NTM_CMTITEM_NME_MARGIN_LEFT = SizeUtils.dp2px(20);
        SUB_COMMNET_ITEM_DIVIDING_LINE_MARGIN_LEFT
                =getResources().getDimensionPixelSize(R.dimen.sub_commnet_item_dividing_line_margin_left);


        Theme theme =Theme.getInstance(getContext());
        View  cmtitem_liked_layout=this.findViewById(R.id.cmtitem_liked_layout);
        cmtitem_liked_layout.setPadding(NTM_CMTITEM_FLOOR_MARGIN_LEFT,
                0,
                NTM_CMTITEM_COMMENT_LAYOUT_PADDING_RIGHT,
                0);
        // Hidden here and again in update, after the parent has bound its data.
        mCommentLayout.setVisibility(View.GONE);
        // ALIGN_PARENT_RIGHT is added only when the parent layout is a RelativeLayout.
        if (cmtitem_liked_layout.getLayoutParams() instanceof  RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams cmtitemlikedLayoutParams = (RelativeLayout.LayoutParams) cmtitem_liked_layout.getLayoutParams();
            if (cmtitemlikedLayoutParams != null) {
                cmtitemlikedLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }

        mNickname.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        mFloor.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        mDateTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        MBlogTextView mContent=(MBlogTextView) this.findViewById(R.id.tvItemCmtContent);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        mContent.setPadding(0,NTM_CMTITEM_BOTTOM_PADDING,0,0);

        WBAvatarView  mPortrait =(WBAvatarView) this.findViewById(R.id.cmtitem_portrait);
        ViewGroup.MarginLayoutParams imgViewLayoutParams = (ViewGroup.MarginLayoutParams) mPortrait.getAvatarLayoutParams();
        // The avatar is set to 32dp square; when there are no layout params, the avatar keeps its
        // size.
        if(imgViewLayoutParams != null){
            imgViewLayoutParams.width = SUB_CMTITEM_AVATAR_SIZE;
            imgViewLayoutParams.height =SUB_CMTITEM_AVATAR_SIZE;
            mPortrait.setAvatarLayoutParams(imgViewLayoutParams);
        }
        RelativeLayout  rl_baseInfo=(RelativeLayout) this.findViewById(R.id.rl_baseInfo);
        rl_baseInfo.setPadding(NTM_CMTITEM_NME_MARGIN_LEFT,0,0,0);
        LinearLayout ll_contentContainer=(LinearLayout)this.findViewById(R.id.ll_contentContainer);
        // Indents the content by 70dp on the left and 18dp on the right.
        ll_contentContainer.setPadding(SizeUtils.dp2px(70),0,SizeUtils.dp2px(18),0);

        mPortrait.showAvatarV(cm.user);

        ViewGroup.MarginLayoutParams imgVLayoutParams = (ViewGroup.MarginLayoutParams) mPortrait.getAvatarVLayoutParams();

        // The badge on the avatar is set to a 10dp square.
        if (imgVLayoutParams != null) {
            imgVLayoutParams.width = NTM_CMTITEM_NICKNAME_PADDING_TOP;
            imgVLayoutParams.height = NTM_CMTITEM_NICKNAME_PADDING_TOP;
            mPortrait.setAvatarVLayoutParams(imgVLayoutParams);
        }
        TextView  cmtitem_liked_num=(TextView) this.findViewById(R.id.cmtitem_liked_num);

        cmtitem_liked_num.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
    }


    /**
     * Runs after the parent's skin. It sets a white background, then the child-floor selector
     * drawable, clears the nickname margins, and makes the date and floor gray.
     */
    @Override
    protected void initSkin() {
        super.initSkin();
        Theme theme =Theme.getInstance(getContext());
        this.setBackgroundColor(Color.WHITE);
        this.changeBackground(R.drawable.child_floor_comment_bg_selector);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mNickname.getLayoutParams();
        if (p != null) {
            p.setMargins(0, 0, 0, 0);
            mNickname.setLayoutParams(p);
        }
        mDateTime.setTextColor(theme.getColorFromIdentifier(R.color.common_gray_93));
        mFloor.setTextColor(theme.getColorFromIdentifier(R.color.common_gray_93));

    }


    @Override
    public void onClick(View v) {
        // The parent handles the click first; only a click on the child like layout flips the
        // stored comment's liked flag here.
        super.onClick(v);
        if (v.getId() == R.id.detailweibo_child_comment_like_layout) {
            cm.setLiked(!cm.isLiked());
            if (mLikedListener != null)
                mLikedListener.onClick(v);
            if (mMblog != null) {
                // The event carries the comment with its srcid set to the blog id, and is posted
                // only when a blog is set.
                JsonCommentUpdateEvent event = new JsonCommentUpdateEvent();
                cm.setSrcid(mMblog.getId());
                event.setmComment(cm);
                BusProvider.getInstance().post(event);
            }

        }
    }

    /**
     * 用于显示或隐藏评论时间
     * @param isVisiable
     */
    public void setCmtDataVisiable(boolean isVisiable){
        // The date text and its container layoutDate are always toggled together; nothing changes
        // when mDateTime is null.
        if(mDateTime==null)
            return;
        if(isVisiable){
            mDateTime.setVisibility(View.VISIBLE);
            layoutDate.setVisibility(View.VISIBLE);
        }else{
            layoutDate.setVisibility(View.GONE);
            mDateTime.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDivider(boolean isShow) {
        View dividerView =this.findViewById(R.id.cmtlist_custom_divider);
        if(dividerView !=null){
            // When isShow is true the divider becomes INVISIBLE and keeps its space; when it is
            // false the divider is VISIBLE.
            if(isShow){
                dividerView.setVisibility(View.INVISIBLE);
            }else{
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void update(Object object, int hostUserId, boolean hostAsWriter) {

        // object must be a JsonComment. The parent binds it first, and then this row hides the
        // host-liked marker and the reply layout and forces the date visible.
        super.update(object, hostUserId, hostAsWriter);
        cm =(JsonComment) object;
         mHostLiked.setVisibility(View.GONE);
         setCmtDataVisiable(true);

        mCommentLayout.setVisibility(View.GONE);

    }
}
