/*
 * Shows one topic as a cover image, a title and an optional CommonButton, all inflated from one
 * layout, and reacts to taps on the whole view. update stores the TopicItem, loads the cover and
 * title, sets the border, then calls updateButton, which hides, shows or restyles the button from
 * the item's button model. On a tap, an optional extra listener may consume the click; otherwise
 * the item's scheme is opened and its act_log is sent as a JSON log. The bound item is shared
 * state: the click handler reads it, and button actions write a new button model back into it and
 * rerun updateButton.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.action.CommonAction;
import com.sina.wbsupergroup.foundation.action.model.ActionModel;
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton;
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButtonView;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.ButtonStateModel;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.foundation.widget.commonbutton.utils.CommonButtonUtils;
import com.sina.wbsupergroup.sdk.interfaces.TopicExtraClickListener;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.TopicExtraSet;
import com.sina.wbsupergroup.sdk.models.TopicItem;
import com.sina.wbsupergroup.widget.rounded.RoundedImageView;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.SchemeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicItemView extends FrameLayout {
    private static final int BUTTON_SIZE = DeviceInfo.convertDpToPx(26);
    /**
     * Half the side length, so the square button is drawn as a circle.
     */
    private static final int BUTTON_RADIUS = BUTTON_SIZE / 2;
    private static final int ICON_SIZE = DeviceInfo.convertDpToPx(16);
    private RoundedImageView mIvTopicCover;
    private TextView mTVTopicTitle;
    private CommonButton mCommonBtn;

    /**
     * Stays null when the XML constructor receives a plain Context, yet the click handler still
     * passes it to SchemeUtils and calls getActivity on it.
     */
    private WeiboContext mContext;
    private TopicItem mTopicItem;
    private TopicExtraClickListener mExtraClickListener;

    public TopicItemView(@NonNull WeiboContext context) {
        // The FrameLayout is built on the WeiboContext's activity, so inflation and resources
        // below use that activity.
        super(context.getActivity());
        mContext = context;
        init();
    }

    public TopicItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof WeiboContext) {
            mContext = (WeiboContext) context;
        }
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's children are added straight into this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.topic_item_ly, this, true);
        mIvTopicCover = (RoundedImageView) findViewById(R.id.iv_topic_cover);
        mTVTopicTitle = (TextView) findViewById(R.id.tv_topic_title);
        mCommonBtn = (CommonButton) findViewById(R.id.common_btn);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra listener gets the first chance at every click, and it can be called
                // with a null item before update has run; returning true skips both opening the
                // scheme and logging.
                if (mExtraClickListener != null && mExtraClickListener.doExtraAction(mTopicItem)) {
                    return;
                }
                // With no bound item or an empty scheme the click does nothing, and act_log is
                // only logged after a scheme has been opened.
                if (mTopicItem != null && !TextUtils.isEmpty(mTopicItem.getScheme())) {
                    SchemeUtils.openScheme(mContext, mTopicItem.getScheme());
                    if (mTopicItem.getAct_log() != null) {
                        JSONObject jsonObject=null;
                        // A malformed act_log string only prints a stack trace; jsonObject stays
                        // null and no log is sent.
                        try {
                            jsonObject =  new JSONObject(mTopicItem.getAct_log());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject!=null){
                            LogHelper.log(mContext.getActivity(),jsonObject);
                        }
                    }
                }
            }
        });

    }

    /**
     * Sizes of zero or less leave the layout alone; otherwise the cover becomes size by size, its
     * corner radius is a tenth of that (120px gives 12px), and the title gets the same width so it
     * lines up under the cover.
     */
    private void setAvartarSize(int size) {
        if (size <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mIvTopicCover.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        mIvTopicCover.setCornerRadius(size/10f);
        ViewGroup.LayoutParams textViewParams = mTVTopicTitle.getLayoutParams();
        textViewParams.width = size;
    }

    /**
     * The margin is applied only when the title's params are MarginLayoutParams; any other params
     * type is ignored without error.
     */
    private void setMarginAvartarText(int margin) {
        if (margin <= 0) {
            return;
        }
        ViewGroup.LayoutParams textViewParams = mTVTopicTitle.getLayoutParams();
        if (textViewParams != null && textViewParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) textViewParams).topMargin = margin;
            mTVTopicTitle.setLayoutParams(textViewParams);
        }
    }

    /**
     * The button is hidden unless an item with a button model is bound; only the STYLE_OUT_DECIDE
     * branch gets the extra sizing, icon, background and operation listener.
     */
    private void updateButton() {
        if (mTopicItem == null) {
            mCommonBtn.setVisibility(GONE);
            return;
        }

        CommonButtonJson buttonJson = mTopicItem.getButtonModel();
        if (buttonJson == null) {
            mCommonBtn.setVisibility(GONE);
            return;
        }

        mCommonBtn.setVisibility(VISIBLE);

        mCommonBtn.update(buttonJson);
        // STYLE_OUT_DECIDE turns the button into a round, icon-only 26dp button with a 16dp icon.
        if (buttonJson.getState() != null && buttonJson.getState().getStyle() == ButtonStateModel.STYLE_OUT_DECIDE) {
            mCommonBtn.setButtonViewSize(BUTTON_SIZE, BUTTON_SIZE);
            CommonButtonView buttonView = mCommonBtn.getButtonView();
            buttonView.setCornerRadius(BUTTON_RADIUS);
            buttonView.getTitle().setVisibility(GONE);

            ImageView iconView = buttonView.getIcon();
            buttonView.setIconSize(ICON_SIZE, ICON_SIZE);

            String iconUrl = buttonJson.getState().getIconUrl();
            if (TextUtils.isEmpty(iconUrl)) {
                // The title was hidden above, so without an icon URL the round button would have
                // nothing to show and is hidden instead.
                mCommonBtn.setVisibility(GONE);
                return;
            }
            ImageLoader.with(getContext()).url(iconUrl).into(iconView);
            //关注类型使用默认底色，其余为白色
            if (buttonJson.getBizParams() != null && "st_follow".equals(buttonJson.getBizParams().getBizType())) {
                buttonView.setBgNormalColor(ColorUtils.getBtnDefaultBgNormalColor());
            } else {
                buttonView.setBgNormalColor(getResources().getColor(R.color.white));
            }

            // When a button action finishes, its result is parsed into a new button model; if
            // parsing gives null, the button keeps its current look.
            mCommonBtn.setOperationListener(new CommonAction.SimpleOperationListener() {
                @Override
                public void onActionDone(ActionModel actionModel, boolean success, Object result, Throwable throwable) {
                    super.onActionDone(actionModel, success, result, throwable);
                    CommonButtonJson buttonJson = CommonButtonUtils.getCommonButtonFromJson(result);
                    if (buttonJson != null) {
                        // Storing the new model on the item means updateButton, and any later
                        // update with this same item, shows the changed state.
                        mTopicItem.setButtonModel(buttonJson);
                        updateButton();
                    }
                }
            });
        }
    }

    /**
     * A null item is ignored and the previous content stays; a null extraSet keeps whatever size
     * and margin were set before, because nothing resets them.
     */
    public void update(TopicItem item, TopicExtraSet extraSet) {
        if (item == null) {
            return;
        }
        if (extraSet != null) {
            setAvartarSize(extraSet.getTopicItemSize());
            setMarginAvartarText(extraSet.getMarginAvartarText());
        }
        mTopicItem = item;
        ImageLoader.with(getContext()).url(mTopicItem.getPicUrl()).into(mIvTopicCover);
        mTVTopicTitle.setText(mTopicItem.getName());

        if (item.isShowBorder()) {
            mIvTopicCover.setBorderWidth(0.5f);
            mIvTopicCover.setBorderColor(R.color.common_e7);
        } else {
            // The border is set to zero explicitly so a reused view does not keep a border from an
            // earlier item.
            mIvTopicCover.setBorderWidth(0);
        }

        updateButton();
    }

    /**
     * The listener is read on each click, so it can be set or replaced at any time; null removes
     * it.
     */
    public void setExtraClickListener(TopicExtraClickListener listener) {
        mExtraClickListener = listener;
    }
}
