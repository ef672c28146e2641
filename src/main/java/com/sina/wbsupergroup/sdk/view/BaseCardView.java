/*
 * Base RelativeLayout for one list card; subclasses supply the content view and bind its data. On
 * the first bind it builds the subclass content view, an "updating" placeholder, a ViewStub for a
 * right-side icon column and a hidden type-mark image, laid out against one another by fixed IDs.
 * Each bind takes the card's update data and shows either the placeholder (incomplete data) or the
 * bound content plus an optional expandable area below it, then picks a normal or clickable
 * background from the card and the current theme. Cards flagged for asynchronous loading are
 * fetched by a static inner task tracked in a class-wide map keyed by card, and the result
 * replaces or removes the card in its CardGroup, reported through AsynCardListener. Clicks go to a
 * local handler if one is set, otherwise the card's scheme is opened through a local broadcast or
 * the Router.
 */
package com.sina.wbsupergroup.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.card.CardViewSupport;
import com.sina.wbsupergroup.card.view.CardExpandableViewFactory;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.weibo.exception.WeiboApiException;
import com.sina.weibo.exception.WeiboIOException;
import com.sina.wbsupergroup.sdk.model.CardExpandableBean;
import com.sina.wbsupergroup.sdk.model.CardGroup;
import com.sina.wbsupergroup.sdk.model.PageCardInfo;
import com.sina.wbsupergroup.sdk.utils.ActivityAnimUtils;
import com.sina.wbsupergroup.sdk.utils.SdkSettings;
import com.sina.wbsupergroup.sdk.utils.ViewUtils;
import com.sina.wbsupergroup.theme.ThemeManager;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.utils.AccountUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseCardView extends RelativeLayout{
    //基础UI控件的id定义
    protected final int ID_CONTENT = 1;
    /**
     * Relative rules refer to these IDs: the content sits LEFT_OF the right icon, and the right
     * icon is aligned top and bottom to the content, so the three values must stay distinct.
     */
    protected final int ID_RIGHT_ICON = 3;
    protected final int ID_TYPE_MARK = 5;

    // 当前绑定的卡片数据
    protected PageCardInfo cardInfo;
    /**
     * 展开区域的内边距
     */
    protected int[] expandPadding;

    /**
     * 卡片背景类型
     */
    protected CardViewSupport.BackgroundType defaultBackgroundType = CardViewSupport.BackgroundType.LIST;
    /**
     * When non-null this replaces defaultBackgroundType as the input to
     * PageCardInfo.getBackgroundType in refreshBackground.
     */
    protected CardViewSupport.LocalType localType;
    /**
     * Passed along with the type to getBackgroundType, so it also affects which background is
     * chosen.
     */
    protected boolean adhesive;
    protected CardViewSupport.BackgroundType backgroundType;

    protected WeiboContext cardContext;
    protected ThemeManager resManager;

    private ViewStub rightIconStub;

    protected String sourceType;

    /**
     * 右侧箭头与展开区域
     */
    private ImageView triangleView;
    protected CardExpandableView expandableView;
    /**
     * 资源/主题的部分
     */
    protected String lastThemeId;
    protected String lastThemeMode;
    /**
     * Set after a theme change so the next refreshBackground reapplies the drawable even when the
     * background type is unchanged.
     */
    protected boolean needRefresh;
    /**
     * 右侧容器
     */
    private View rightIconView;
    /**
     * RemindTipsView
     */
    private TextView remindTipsView;

    /**
     * 内容与更新中的视图
     */
    protected View contentView;
    protected View updateView;
    /**
     * True until init() has built the base views; bindCard checks it so the views are created only
     * once, on the first bind.
     */
    private boolean needInit = true;
	private ImageView typeMarkView;
    private ImageView removeCardView;
    protected List<View> subViews = new ArrayList<View>();

    /**
     * 布局参数
     */
    private RelativeLayout.LayoutParams contentParams;
    private RelativeLayout.LayoutParams updateParams;
    private RelativeLayout.LayoutParams rightIconParams;
    private RelativeLayout.LayoutParams typeMarkParams;

    /**
     * When false, applyBackground always uses the clickable background, whether or not the card
     * has a scheme or open URL.
     */
    private boolean needControlClick = true;
    /**
     * Records whether the clickable background is currently applied, so refreshBackground can spot
     * a card whose scheme or URL state no longer matches it.
     */
    private boolean schemeBackground = false;
    /**
     * 处理异步加载的部分
     */
    private static HashMap<PageCardInfo, CardLoadTask> loadingTasks = new HashMap<PageCardInfo, CardLoadTask>();
    protected AsynCardListener asynCardListener;
    protected CardExtraClickHandler cardExtraClickHandler;
    protected CardLocalClickHandler cardLocalClickHandler;
    /**
     * 处理边距的问题
     */
    private int leftMargin;
    private int rightMargin;
    private int triangleLeftMargin;
    private int triangleRightMargin;
    private int typeMarkTopMargin;

    /**
     * The theme manager is fetched once here and used for the colours and drawables of every child
     * created later.
     */
    public BaseCardView(WeiboContext context) {
        super(context.getContext());

        this.cardContext = context;

        resManager = ThemeManager.getInstance(getContext());
    }

    /**
     * 通知监听者替换卡片
     */
    private void replaceCard(PageCardInfo newCard, PageCardInfo parentCard){
        // Reports the new card first and the card it replaces second; only used when the loaded
        // card has no enclosing group.
        if (asynCardListener != null){
            asynCardListener.onCardReplaced(newCard, parentCard);
        }
    }

    private void removeCard(PageCardInfo toRemove){
        if (asynCardListener != null){
            asynCardListener.onCardRemoved(toRemove);
        }
    }

    public ImageView getRemoveCardView() {
        // Created lazily on first request and then reused; it is not added to this layout here.
        if (removeCardView == null) {
            removeCardView = new ImageView(this.getContext());
            removeCardView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        return removeCardView;
    }

    /**
     * 通知监听者卡片已更新
     */
    private void notifyUpdated(){
        if (asynCardListener != null){
            asynCardListener.onCardUpdated();
        }
    }

    /**
     * 首次绑定时初始化视图
     */
	private void init() {
        // Dimensions must load before createViews, because createViews ends with applyMargins,
        // which copies these fields into the layout params.
        loadDimens();// 加载边距的定义
        // 基本控件的创建
        createViews();

        // 视图创建完成的回调
        onViewsCreated();
        // Cleared only after the subclass callback has run, so a failure in creation leaves the
        // flag set.
        needInit = false;
	}
    
    /**
     * createViews结束后调用
     */
    public void onViewsCreated(){
    }

    public void loadDimens(){
        // Public so a subclass can load other dimensions; the values apply only when applyMargins
        // next runs.
        this.leftMargin = getResources().getDimensionPixelSize(R.dimen.card_normal_margin_left);
        this.rightMargin = getResources().getDimensionPixelSize(R.dimen.card_normal_margin_right);

        this.triangleLeftMargin = getResources().getDimensionPixelSize(R.dimen.card_normal_triangle_margin_left);
        this.triangleRightMargin = getResources().getDimensionPixelSize(R.dimen.card_normal_triangle_margin_right);

        this.typeMarkTopMargin = getResources().getDimensionPixelSize(R.dimen.ivtype_mark_margin);
    }

    /**
     * Copies the stored margins into the layout params, so it needs createViews to have run first,
     * since that is where the params are created; bindCard calls it on every bind.
     */
    private void applyMargins(){
        // 内容的部分
        this.contentParams.leftMargin = leftMargin;
        this.contentParams.rightMargin = rightMargin;
        // 三角形的部分
        this.rightIconParams.leftMargin = triangleLeftMargin;
        this.rightIconParams.rightMargin = triangleRightMargin;
        // 类型标记
        this.typeMarkParams.topMargin = typeMarkTopMargin;
    }

    /**
     * Integer.MIN_VALUE means "keep the current value". For example setMarginValues(20,
     * Integer.MIN_VALUE, Integer.MIN_VALUE, 0) sets the content left margin to 20 and the triangle
     * right margin to 0, and leaves the other two as they are.
     */
    public final void setMarginValues(int leftMargin, int rightMargin, int triangleLeftMargin, int triangleRightMargin){
        if (leftMargin != Integer.MIN_VALUE){
            this.leftMargin = leftMargin;
        }

        if (rightMargin != Integer.MIN_VALUE){
            this.rightMargin = rightMargin;
        }

        if (triangleLeftMargin != Integer.MIN_VALUE){
            this.triangleLeftMargin = triangleLeftMargin;
        }

        if (triangleRightMargin != Integer.MIN_VALUE){
            this.triangleRightMargin = triangleRightMargin;
        }

        // Writes straight into the layout params, so this needs the views to exist already; the
        // values also survive later binds, because bindCard reapplies the stored fields.
        applyMargins();
    }

    /**
     * 创建基础视图
     */
	public void createViews() {
        this.updateView = createUpdateView();
        this.typeMarkView = new ImageView(getContext());

        // Starts hidden; showUpdating hides it again and nothing shown here makes it visible.
        typeMarkView.setVisibility(View.GONE);

        typeMarkView.setId(ID_TYPE_MARK);

        // The right icon layout is deferred behind a ViewStub, so it costs nothing until it is
        // inflated; once inflated it takes the ID below, which the content's LEFT_OF rule points
        // at.
        rightIconStub = new ViewStub(getContext());
        rightIconStub.setLayoutResource(
                R.layout.card_right_icon_layout);
        rightIconStub.setInflatedId(ID_RIGHT_ICON);

        this.contentParams = createContentParams();
        this.updateParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.updateParams = createUpdateParams();
        this.rightIconParams = createRightIconParams();
        this.typeMarkParams = createTypeMarkParams();

        // The subclass content view is tagged ID_CONTENT, which the right icon and expandable view
        // use as their anchor.
        this.contentView = createContentView();
        this.contentView.setId(ID_CONTENT);

        // Margins are written before the children are added, so the first layout pass already uses
        // them.
        applyMargins();

        // Children are added in this order, so the type mark, added last, draws above the content
        // and the placeholder.
        addView(this.contentView, this.contentParams);
        addView(this.updateView, this.updateParams);
        addView(this.rightIconStub, this.rightIconParams);
        addView(this.typeMarkView, this.typeMarkParams);
	}

    /**
     * 创建更新的View
     */
    public TextView createUpdateView(){
        TextView ret = new TextView(getContext());
        ret.setGravity(Gravity.CENTER);
        ret.setTextSize(12);
        // The colour is read from the theme at creation time only; a later theme change does not
        // recolour this text.
        ret.setTextColor(resManager.getColor(R.color.main_content_subtitle_text_color));
        ret.setText(R.string.doing_update);

        return ret;
    }

    /**
     * 创建content的View
     */
    public abstract View createContentView();

    public RelativeLayout.LayoutParams createContentParams(){
        RelativeLayout.LayoutParams ret = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Leaves room on the right for the icon column, whose inflated view takes ID_RIGHT_ICON.
        ret.addRule(RelativeLayout.LEFT_OF, ID_RIGHT_ICON);
        return ret;
    }

    public RelativeLayout.LayoutParams createUpdateParams(){
        RelativeLayout.LayoutParams updateParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, getDefaultHeight());

        return updateParams;
    }

    public RelativeLayout.LayoutParams createRightIconParams(){
        RelativeLayout.LayoutParams ret = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Stretches the icon column to the height of the content and pins it to the right edge, so
        // the arrow centres against the content.
        ret.addRule(RelativeLayout.ALIGN_TOP, ID_CONTENT);
        ret.addRule(RelativeLayout.ALIGN_BOTTOM, ID_CONTENT);
        ret.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ret.addRule(RelativeLayout.CENTER_VERTICAL);

        return ret;
    }

    public RelativeLayout.LayoutParams createTypeMarkParams(){
        // Width and height use the same dimension, so the mark is square, pinned to the top-left
        // corner.
        RelativeLayout.LayoutParams typeMarkParams = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.ivtype_mark_width),
                getResources().getDimensionPixelSize(R.dimen.ivtype_mark_width));
        typeMarkParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        typeMarkParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        return typeMarkParams;
    }


    /***异步加载相关**/

    /**
     * 该卡片没有正在进行的加载任务时，启动异步加载
     *   @param cardInfo 需要加载的卡片
     *   @param group 上一级节点，可以为空
     */
    public void loadCardAsync(PageCardInfo cardInfo, CardGroup group) {
        // Skips the load when any card view in the process already has a task registered for this
        // card, so a card that is bound again while its load is in flight is not fetched twice.
        if (!loadingTasks.containsKey(cardInfo)) {
            // Only the latest task is kept in this field; earlier tasks keep running on their own.
            this.loadTask = new CardLoadTask(this, cardInfo, group);
            AsyncTaskManager.getInstance().execute(this.loadTask, AsyncUtils.Business.LOW_IO, "async_card");

        }
    }
    private CardLoadTask loadTask;

    /**
     * Static, with only a weak reference to the view, so a pending load never holds on to a card
     * view that has been discarded.
     */
    private static class CardLoadTask extends ExtendedAsyncTask<Void, Void, PageCardInfo> {
        private WeakReference<BaseCardView> viewRef;
        private PageCardInfo cardInfo;
        private CardGroup group;
        private User user;
        private boolean failed;

        public CardLoadTask(BaseCardView view, PageCardInfo cardInfo, CardGroup group){
            this.viewRef = new WeakReference<BaseCardView>(view);
            this.cardInfo = cardInfo;
            this.group = group;
            // The account is captured on the calling thread when the task is built, so the load
            // uses the user who was current then.
            this.user = AccountUtils.getCurrentUser();
        }

        @Override
        public void onPreExecute() {
            // Registers the task before the background work starts; onPostExecute and onCancelled
            // remove it, which lets loadCardAsync load the same card again later.
            loadingTasks.put(cardInfo, this);
        }

        @Override
        public PageCardInfo doInBackground(Void... params) {
            // A null card, a collected view or a caught exception all end in a null result; only a
            // null from loadCardInfo or a WeiboApiException sets failed.
            if (this.cardInfo != null) {
                try {
                    BaseCardView view = this.viewRef.get();

                    if (view != null) {
                        PageCardInfo newCard = view.loadCardInfo(this.user, cardInfo);
                        if (newCard == null){
                            this.failed = true;
                        } else {
                            // The loaded card inherits the original's item and group IDs and is
                            // marked as already loaded and complete, so binding it shows content
                            // and does not start another load.
                            newCard.setItemid(cardInfo.getItemid());
                            newCard.setGroupId(cardInfo.getGroupId());
                            newCard.setAsynLoad(false);
                            newCard.setIntactData(true);
                        }

                        return newCard;
                    }

                } catch (WeiboParseException e) {
                    Log.d("BaseCardView", e.getMessage());
                } catch (WeiboApiException e) {
                    Log.d("BaseCardView", e.getMessage());
                    // Only API errors count as a failure; parse and IO errors leave failed false,
                    // so the card is later removed only if its original data was incomplete.
                    this.failed = true;
                } catch (WeiboIOException e) {
                    Log.d("BaseCardView", e.getMessage());
                }
            }
            return null;
        }

        @Override
        public void onCancelled(){
            // Unregisters a cancelled task so the card can be loaded again.
            loadingTasks.remove(cardInfo);
        }

        @Override
        public void onPostExecute(PageCardInfo newCard) {
            // Unregisters even if the view is gone, so the map does not keep a stale entry.
            loadingTasks.remove(cardInfo);
            BaseCardView view = this.viewRef.get();

            if (view != null) {
                // A null result removes the card when the load failed or when the card has nothing
                // complete to show. For example an IO error on a card whose intact flag is true
                // keeps the old card in place.
                if (newCard == null){
                    // 加载失败或原数据不完整时移除该卡片
                    if (failed || !cardInfo.isIntactData()) {
                        removeFromGroup(view, this.group, cardInfo);
                    }
                } else {
                    replaceInGroup(view, this.group, cardInfo, newCard);
                }
            }

            // Reset for reuse, although each call to loadCardAsync builds a new task.
            failed = false;
        }

        private void replaceInGroup(BaseCardView view, CardGroup group, PageCardInfo cardInfo, PageCardInfo newCard) {
            // Without a group the host must swap the card itself through the listener; with a
            // group the card is swapped in place at the same index.
            if (group == null){
                view.replaceCard(newCard, cardInfo);
            } else {
                List<PageCardInfo> cardInfos = group.getCardsList();
                int index = cardInfos.indexOf(cardInfo);
                // If the old card is no longer in the group nothing changes and no update is
                // reported.
                if (index != -1) {
                    cardInfos.set(index, newCard);
                    view.notifyUpdated();
                }
            }
        }

        private void removeFromGroup(BaseCardView view, CardGroup group, PageCardInfo cardInfo) {

            // Removal climbs up the tree. For example a group whose only card is removed becomes
            // empty, so the group itself is removed from its own parent group; this repeats until
            // a non-empty group is reached, which reports an update, or no parent is left, which
            // reports the removal to the listener.
            if (group == null){
                view.removeCard(cardInfo);
            } else {
                List<PageCardInfo> cardInfos = group.getCardsList();
                cardInfos.remove(cardInfo);

                if (cardInfos.size() == 0) {
                    // 分组已空，从上一级移除该分组
                    removeFromGroup(view, group.getParentCard(), group);
                } else {
                    view.notifyUpdated();
                }
            }
        }
    }


    /**
     * 异步加载时获取新的卡片数据
     */
    final PageCardInfo loadCardInfo(User user, PageCardInfo cardInfo)
            throws WeiboParseException, WeiboApiException, WeiboIOException {
        return null;
    };

    /**
     * Reloads the arrow drawable for the current theme; a null triangle view is skipped inside
     * setTriangleDrawable.
     */
    public void refreshTriangle() {
        setTriangleDrawable(this.triangleView);

        if (this.expandableView != null){
            this.expandableView.resetView();
        }
    }

    public void refreshBackground(PageCardInfo cardInfo) {
        // 卡片背景
        CardViewSupport.BackgroundType backgroundType;
        // Uses the locally set type when there is one, otherwise the default type, combined with
        // the adhesive flag.
        if (this.localType == null){
            backgroundType = cardInfo.getBackgroundType(this.defaultBackgroundType, this.adhesive);
        } else {
            backgroundType = cardInfo.getBackgroundType(localType, this.adhesive);
        }

        // Reapplies when the computed type changed or a theme change asked for it, and clears the
        // request afterwards.
        if (this.backgroundType != backgroundType || needRefresh){
            this.backgroundType = backgroundType;
            applyBackground();
            needRefresh = false;
        } else {
            // With the type unchanged, reapplies only when the card's clickability no longer
            // matches the current background. For example a reused view showing the clickable
            // background, now bound to a card with an empty scheme and an empty open URL, gives
            // false against true and switches back to the normal background.
            if ((cardInfo != null && !(TextUtils.isEmpty(cardInfo.getScheme()) && TextUtils.isEmpty(cardInfo.getOpenUrl()))) != schemeBackground){
                applyBackground();
            }
        }
    }

    public void applyBackground(){
        // && binds tighter than ||, so this reads: click control is off, or the card has a scheme,
        // or the card has an open URL.
        if (!needControlClick || cardInfo != null && !TextUtils.isEmpty(cardInfo.getScheme()) || cardInfo != null && !TextUtils.isEmpty(cardInfo.getOpenUrl())) {
            this.schemeBackground = true;
            this.setBackgroundDrawable(CardViewSupport.getClickableBackground(getContext(), backgroundType));
        }else {
            applyDefaultBackground();
        }
    }

    public void applyDefaultBackground() {
        this.schemeBackground = false;
        // The drawable comes from CardViewSupport for the current backgroundType, so
        // backgroundType must have been set, as refreshBackground does before calling here.
        this.setBackgroundDrawable(CardViewSupport.getNormalBackground(getContext(), backgroundType));
    }

    public void setTriangleDrawable(ImageView ivTriangle){
        if (ivTriangle != null) {
            Drawable arrowDrawable = resManager.getDrawable(R.drawable.common_icon_arrow);
            ivTriangle.setImageDrawable(arrowDrawable);
        }
    }

    public void setTypeMarkDrawable(ImageView ivTypeMark){

    }

    /**
     * Swaps the content for the placeholder and hides the right icons and type mark, so no stale
     * content from an earlier card stays visible.
     */
    public void showUpdating(){
        contentView.setVisibility(View.GONE);
        updateView.setVisibility(View.VISIBLE);

        setRightIconsVisiblity(View.GONE);
        hideTypeMark();
    }

    /**
     * The right icons are hidden here as well, which also restores the content's right margin
     * through setRightIconsVisiblity.
     */
    public void showContent(){
        contentView.setVisibility(View.VISIBLE);
        updateView.setVisibility(View.GONE);

        setRightIconsVisiblity(View.GONE);
    }

    private void inflateRightIcon(){
        if (rightIconView == null && rightIconStub != null){
            rightIconView = rightIconStub.inflate();

            triangleView = (ImageView) rightIconView.findViewById(R.id.iv_card_right_arrow);
            triangleView.setImageDrawable(resManager.getDrawable(R.drawable.common_icon_arrow));
            triangleView.setVisibility(View.GONE);

            remindTipsView = (TextView) rightIconView.findViewById(R.id.tv_card_right_remind_tips);
            remindTipsView.setVisibility(View.GONE);

        }
    }

    /**
     * 隐藏typemark
     */
    public void hideTypeMark(){
        if (typeMarkView != null){
            typeMarkView.setVisibility(View.GONE);
        }
    }

    public ImageView getIvTriangleView(){
        return triangleView;
    }

    public ImageView getIvTypeMarkView(){
        return typeMarkView;
    }

    public void setRightIconsVisiblity(int visiblity){
        if (rightIconStub != null){
            rightIconStub.setVisibility(visiblity);

            // Hidden icons give the content back its full right margin; visible icons set the
            // content's right margin to 0, leaving the spacing to the icon column's own margins.
            if (visiblity == GONE) {
                contentParams.leftMargin = leftMargin;
                contentParams.rightMargin = rightMargin;
                requestLayout();
            } else {
                contentParams.leftMargin = leftMargin;
                contentParams.rightMargin = 0;
                requestLayout();
            }
        }
    }

    public void setCardInfo(PageCardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public PageCardInfo getPageCardInfo(){
        return cardInfo;
    }

    @Override
    public void setPressed(boolean pressed){
        // A card with a trigger gets the pressed state instead, so the press can be shown
        // elsewhere (bindCard sets a uniting parent as the trigger); the trigger can then call
        // setTriggerPressed.
        if (cardInfo != null && cardInfo.getCardTrigger() != null) {
            cardInfo.onPressedTrigger(this, pressed);
        } else {
            super.setPressed(pressed);
        }
    }

    /**
     * Sets the pressed state directly, skipping the trigger check in setPressed, so a trigger can
     * press this view without calling back into itself.
     */
    public void setTriggerPressed(boolean pressed){
        super.setPressed(pressed);
    }

    /**
     * 绑定卡片数据
     * @param pageCardInfo 要绑定的卡片
     */
    public void bindCard(PageCardInfo pageCardInfo){
        // The view displays the card's update card; when that is null the whole bind is skipped
        // and the view keeps its previous state.
        PageCardInfo updateCard = pageCardInfo.getUpdateCard();
        CardGroup parentCard = pageCardInfo.getParentCard();
        if (updateCard != null) {
            // In a uniting parent (getIsUnite() == 1) each card takes the parent as trigger and
            // uses the parent's scheme, so a tap anywhere opens the parent's target.
            if (parentCard != null && parentCard.getIsUnite() == 1) {
                updateCard.setCardTrigger(parentCard);
                updateCard.setScheme(parentCard.getScheme());
            }

            // Unlinks the previously bound card from this view before it is reused for the new
            // card.
            if (cardInfo != null) {
                cardInfo.setCurrentCardView(null);
            }

            updateCard.setCurrentCardView(this);
            setCardInfo(updateCard);

            // Only the card marked as top starts the parent group's load, and loadCardAsync drops
            // it if a load of the group is already running.
            if (parentCard != null && parentCard.isAsynLoad() && pageCardInfo.isTop()) {
                loadCardAsync(parentCard, parentCard.getParentCard());
            }

            // 首次绑定时初始化
            if (needInit) {
                // Runs once; init calls createViews, so the base views exist before margins, theme
                // and visibility are set below.
                init();
            }

            // 处理边距的问题
            applyMargins();

            // 主题变化时刷新
            if (!resManager.getThemeId().equals(lastThemeId) || !resManager.getThemeMode().equals(lastThemeMode)) {
                // Runs when the theme ID or mode differs from the last ones seen; because
                // lastThemeId starts null, the first bind always takes this branch.
                refreshTriangle();
                lastThemeId = resManager.getThemeId();
                lastThemeMode = resManager.getThemeMode();
                // Makes refreshBackground redraw even if the background type is the same, so the
                // new theme's drawable is picked up.
                needRefresh = true;
            }

            // 数据不完整时显示更新中
            if (cardInfo != null && !cardInfo.isIntactData()) {
                // Incomplete cards show only the placeholder and skip content and expandable
                // binding until a full card arrives.
                showUpdating();
            } else {
                showContent();
                bindContent();
                bindExpandable();
            }

            // 异步加载
            if (cardInfo != null && cardInfo.isAsynLoad()) {
                // The update card is loaded against its parent group, so the result can be swapped
                // or removed inside that group.
                loadCardAsync(updateCard, parentCard);
            }
            // 刷新背景
            refreshBackground(pageCardInfo);
        }
    }

    /**
     * 绑定主体内容，由子类实现
     */
    public abstract void bindContent();

    private void bindExpandable(){
        // Runs only from bindCard's complete-data path, where cardInfo has just been set to the
        // non-null update card.
        CardExpandableBean expandableBean = cardInfo.getExpandable();

        if (expandableBean == null){
            if (expandableView != null){
                this.expandableView.setVisibility(View.GONE);
            }
        } else {
            // An existing expandable view that cannot show the new bean is removed and dropped, so
            // a new one is built below.
            if (expandableView != null && !expandableView.canExpand(expandableBean)){
                this.removeView(this.expandableView);
                this.expandableView = null;
            }

            if (expandableView == null) {
                // The factory picks the view for the bean; it is placed below the content with
                // full width.
                expandableView = CardExpandableViewFactory.getInstance().createView(getContext(), expandableBean);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, ID_CONTENT);

                addView(expandableView, params);
            }

            expandableView.setVisibility(View.VISIBLE);
            expandableView.bindData(expandableBean);

            if (expandPadding != null){
                // Padding is applied on every bind whenever expandPadding is set, so a reused view
                // picks up the current value.
                ViewUtils.setPadding(expandableView, expandPadding);
            }
        }
    }

    public void setLocalType(CardViewSupport.LocalType localType) {
        this.localType = localType;
    }

    public void setAdhesive(boolean adhesive) {
        this.adhesive = adhesive;
    }

    public void setBackgroundType(CardViewSupport.BackgroundType backgroundType) {
        this.defaultBackgroundType = backgroundType;
    }

    public void setSourceType(String sourceType){
        this.sourceType = sourceType;
    }

    public void setAsynCardListener(AsynCardListener listener){
        this.asynCardListener = listener;
    }

    public AsynCardListener getAsynCardListener(){
        return this.asynCardListener;
    }

    public void setCardLocalClickHandler(CardLocalClickHandler handler){
        this.cardLocalClickHandler = handler;
    }

    public CardLocalClickHandler getCardLocalClickHandler(){
        return this.cardLocalClickHandler;
    }

    /**
     * 卡片点击，优先交给本地处理器
     */
    public void onCardClick(){
        // A local handler takes the click instead of the card's scheme.
        if (cardLocalClickHandler != null){
            cardLocalClickHandler.onClick();
        } else {
            openCard();
        }
    }

    public void openCard(){
        openScheme(new Bundle());
    }

    public void openScheme(Bundle bundle){
        // Needs a bound card, as it reads the scheme and action log from cardInfo.
        openScheme(bundle, cardInfo.getScheme(), cardInfo.getActionlog());
    }

    public void openScheme(Bundle extra, String scheme, String actionLog){
        openScheme(extra, scheme, actionLog, null);
    }

    public void openScheme(Bundle extra, String scheme, String actionLog, Bundle b){
        // A null extras bundle is replaced, so the source type and fading flag can always be
        // written.
        if (extra == null) {
            extra = new Bundle();
        }

        if (!TextUtils.isEmpty(sourceType)) {
            extra.putString("sourcetype", sourceType);
        }

        new Bundle();

        extra.putBoolean(
                "fading_anim", cardInfo.isNeedFadingAnim());

        if (!TextUtils.isEmpty(scheme)) {
            Uri uri = Uri.parse(scheme);

            // Schemes that cannot be parsed hierarchically, or have no host, end the method here,
            // so the extra click handler and the fading animation are skipped too.
            if (!uri.isHierarchical()) {
                return;
            }

            String host = uri.getHost();
            String channelID = uri.getQueryParameter("channel_id");
            String containerID = uri.getQueryParameter("containerid");
            String recodeActionCode = uri.getQueryParameter("recode_action");

            if (TextUtils.isEmpty(host)) {
                return;
            }

            // The "feedbackdata" host is not navigated to; it sends a local broadcast carrying the
            // channel_id and containerid query values.
            if (host.equals("feedbackdata")) {
                Intent intent = new Intent();
                intent.setAction(
                        SdkSettings.WEIBO_WEIBO_ACTION_FEEDBACK);
                intent.putExtra("channel_id", channelID);
                intent.putExtra("containerid", containerID);
                LocalBroadcastManager.getInstance(
                        getContext()).sendBroadcast(intent);
            } else {
                // Any other host with a hierarchical URI is handed to the Router.
                Router.getInstance().build(uri).navigation(getContext());
            }
        }

        // Runs after navigation, and also when the scheme is empty, with type 0.
        if (cardExtraClickHandler != null){
            cardExtraClickHandler.onExtraClick(this, 0);
        }

        if (cardInfo.isNeedFadingAnim()) {
            // Casts the context to Activity, so a card that needs the fading animation must sit in
            // a view built from an Activity context.
            ActivityAnimUtils.applyFadingAnim((Activity) this.getContext());
        }
    }

    public void setIsInit(boolean isInit){
        // Setting it to true makes the next bind call init again, which creates and adds a fresh
        // set of base views.
        this.needInit = isInit;
    }

	public static void clearTasks() {
        // Only empties the class-wide registry; running tasks are not cancelled, and their later
        // removal of an absent key has no effect.
        loadingTasks.clear();
	}

    public void setCardExtraClickHandler(CardExtraClickHandler handler) {
        this.cardExtraClickHandler = handler;
    }

    public CardExtraClickHandler getCardExtraClickHandler(){
        return this.cardExtraClickHandler;
    }

    public void setCardOnClickListener(OnClickListener listener){
        setOnClickListener(listener);
    }

    /**
     * onCardReplaced receives the loaded card first and the card it replaces second; onCardRemoved
     * receives a card or group with no parent left; onCardUpdated follows a change made inside a
     * group's list.
     */
    public interface AsynCardListener{
        void onCardReplaced(PageCardInfo toReplace, PageCardInfo old);
        void onCardRemoved(PageCardInfo toRemove);
        // 更新卡片
        void onCardUpdated();
    }

    public interface CardExtraClickHandler{
        /**
         * From openScheme the type passed is always 0.
         */
        void onExtraClick(BaseCardView cardView, int type);
    }

    public interface CardLocalClickHandler{
        void onClick();
    }

    /**
     * 卡片分割样式
     */
    public enum ListDividerType {
        LINE,
        SPACE;
    }

    public int getDefaultHeight(){
        // Also used as the height of the updating placeholder through createUpdateParams.
        return getResources().getDimensionPixelSize(R.dimen.card_empty_view_middle_height);
    }

    public CardUpdateListener getCardUpdateListener() {
        return cardUpdateListener;
    }

    public void setCardUpdateListener(CardUpdateListener cardUpdateListener) {
        this.cardUpdateListener = cardUpdateListener;
    }

    public void setIsNeedControlClick(boolean isNeedControlClick) {
        // False forces the clickable background the next time a background is applied, even for
        // cards with no scheme or URL.
        this.needControlClick = isNeedControlClick;
    }

    public interface CardUpdateListener{

    }

    private CardUpdateListener cardUpdateListener;
}
