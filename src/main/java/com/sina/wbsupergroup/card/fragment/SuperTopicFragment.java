/*
 * Super-topic page that adds per-tab filter menus and easter-egg animations to
 * EventImmersiveFragment. ProfileTabEvents store each tab's CardFilter in filterMap and show or
 * hide an arrow icon on the current tab. Tapping the current tab while its arrow is visible opens
 * a PopupWindow of labels. Picking a label logs its action data and posts a FilterEvent for its
 * container. EggObserver is on the bus from onCreate to onDestroy and turns EggsEvents into image
 * rain loaded through Glide, while reInit points the header model at a new container and restarts
 * loading.
 */
package com.sina.wbsupergroup.card.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.card.event.EggsEvent;
import com.sina.wbsupergroup.card.event.TagClickEvent;
import com.sina.wbsupergroup.card.model.CardFilter;
import com.sina.wbsupergroup.card.model.CardFilterModel;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.supertopic.EventImmersiveFragment;
import com.sina.wbsupergroup.card.supertopic.ProfileTabEvent;
import com.sina.wbsupergroup.card.supertopic.SuperTopicHeadModel;
import com.sina.wbsupergroup.card.supertopic.view.LabelPopLayout;
import com.sina.wbsupergroup.card.view.FilterEvent;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.model.Channel;
import com.sina.wbsupergroup.sdk.model.EasterEggCard;
import com.sina.wbsupergroup.sdk.model.EggCard;
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil;
import com.sina.wbsupergroup.sdk.view.PageSlidingTabStrip;
import com.sina.weibo.wcfc.utils.SizeExtKt;
import com.sina.weibo.wcff.image.glide.GlideApp;
import com.sina.weibo.wcff.view.EasterEggRainView;
import com.sina.weibo.wcff.view.EggConfig;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class SuperTopicFragment extends EventImmersiveFragment {
    /**
     * Keyed by pager position; written by onChangeSlidingTab and read on tab taps and when the
     * popup is built.
     */
    protected Map<Integer, CardFilter> filterMap = new HashMap<>();
    /**
     * Non-null exactly while registered on the bus, from onCreate to onDestroy.
     */
    private EggObserver mEggObserver;
    /**
     * Holds the latest popup, so the tab click handler can skip opening another while one is
     * showing.
     */
    private PopupWindow popupWindow;

    @Override
    protected boolean needCache() {
        return true;
    }

    @Nullable
    private ImageView getTabIcon() {
        int currentItem = profileViewPager.getViewPager().getCurrentItem();
        ImageView imageView = profileViewPager.getPagerSlidingTabStrip().getTabByPosition(currentItem);
        return imageView;
    }

    private void refreshList(CardFilterModel cardFilterModel) {
        // Only action data that is non-empty, valid JSON triggers a refresh. Example: {"code":"x"}
        // logs with code x and posts a FilterEvent for the filter's container, while text that
        // fails to parse is only printed and posts nothing.
        String actLog = cardFilterModel.getActLog();
        if (actLog == null || actLog.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(actLog);
            String code = jsonObject.optString("code", null);
            LogHelper.log(getContext(), code, jsonObject);
            FilterEvent filterEvent = new FilterEvent(cardFilterModel.getContainerId());
            BusProvider.getInstance().post(filterEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showEggs(String url) {
        // Does nothing once detached. Otherwise it fetches the url as a bitmap with all disk
        // caching and, when ready, logs and adds a rain of 30 by 30 dp images to the activity.
        if (getContext() == null) {
            return;
        }
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                LogHelper.log(SuperTopicFragment.this.getContext(), "8037");
                EggConfig eggConfig = new EggConfig(resource, SizeExtKt.getDp2px(30), SizeExtKt.getDp2px(30));
                EasterEggRainView.addEggRain(getActivity(), eggConfig);
            }
        };

        GlideApp.with(getActivity())
                .asBitmap()
                .load(url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(target);
    }

    private void showFilterLabel(int position) {
        // A new popup is built on each call and replaces the field. Its labels come from the
        // filter stored for position, with height capped at 168 dp.
        popupWindow = new PopupWindow(getContext());
        LabelPopLayout layout = new LabelPopLayout(getContext());
        layout.addLabels(filterMap.get(position));
        layout.setMaxHeight(SizeExtKt.getDp2px(168));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first resets the arrow through the dismiss listener; the refresh runs
                // only when the tapped view carries a CardFilterModel.
                popupWindow.dismiss();
                if (view.getTag() instanceof CardFilterModel) {
                    CardFilterModel tag = (CardFilterModel) view.getTag();
                    refreshList(tag);
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ImageView imageView = getTabIcon();
                // Only a visible arrow is reset, so a hidden icon stays hidden.
                if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
                    imageView.setImageResource(R.drawable.tab_down_icon);
                }

            }
        });
        popupWindow.setContentView(layout);
        popupWindow.setTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Anchored below the tab strip at full width.
        popupWindow.showAsDropDown(profileViewPager.getPagerSlidingTabStrip());
    }

    @Subscribe
    public void onChangeSlidingTab(ProfileTabEvent profileTabEvent) {

        @Nullable ImageView imageView = getTabIcon();
        if (imageView == null) {
            return;
        }
        // A non-empty filter list where no filter has a container id hides the arrow and stores
        // nothing. A null or empty list falls through and is still stored.
        if (profileTabEvent.getCardFilter().getFilters() != null && profileTabEvent.getCardFilter().getFilters().size() > 0) {
            List<CardFilterModel> filters = profileTabEvent.getCardFilter().getFilters();
            boolean hasFilterContainerId = false;
            for (int index = 0; index < filters.size(); ++index) {
                if (!TextUtils.isEmpty(filters.get(index).getContainerId())) {
                    hasFilterContainerId = true;
                    break;
                }
            }
            if (!hasFilterContainerId) {
                imageView.setVisibility(View.GONE);
                return;
            }
        }

        // The threshold is the tab strip height plus the title height. Example: 48 px plus 100 px
        // gives 148, so dy 120 shows the down arrow and dy 200 hides it.
        int tabHeight = profileViewPager.getPagerSlidingTabStrip().getHeight() + profileTitleLayout.getHeight();
        filterMap.put(profileViewPager.getViewPager().getCurrentItem(), profileTabEvent.getCardFilter());
        if (profileTabEvent.getDy() < tabHeight) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.tab_down_icon);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The null check stops a second registration of the observer. Registration happens before
        // super.onCreate runs.
        if (mEggObserver == null) {
            mEggObserver = new EggObserver();
            BusSaferUtil.safeRegister(mEggObserver);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEggObserver != null) {
            BusSaferUtil.safeUnRegister(mEggObserver);
            // Clearing the field lets a later onCreate register a fresh observer.
            mEggObserver = null;
        }
    }

    @Subscribe
    public void onTableClick(TagClickEvent clickEvent) {
        // Acts only while visible and for "slide_tab" events. It scrolls to the first user channel
        // whose container id equals the event data; no match leaves the pager unchanged.
        if (mIsVisible && clickEvent.getType().equals("slide_tab")) {
            List<Channel> lists = getChannelView().getChannelList().getUserChannel_list();
            for (int i = 0; i < lists.size(); i++) {
                if (clickEvent.getData().equals(lists.get(i).getContainerid())) {
                    profileViewPager.scrollByIndex(i);
                    return;
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        profileViewPager.getPagerSlidingTabStrip().setTabClickListener(new PageSlidingTabStrip.TabClickListener() {
            @Override
            public void onClick(int position) {
                // Taps on any tab other than the current inner scroller are ignored.
                if (position != profileViewPager.getCurrentInnerScrollerIndex()) {
                    return;
                }
                ImageView clickTabView = getTabIcon();
                ImageView imageView = profileViewPager.getPagerSlidingTabStrip().getTabByPosition(position);
                // The arrow turns up only when the tapped tab's icon is the current page's icon
                // and is visible. A popup opens only if a filter is stored for the tab and none is
                // already showing.
                if (clickTabView != null && clickTabView == imageView) {
                    if (clickTabView.getVisibility() == View.GONE) {
                        return;
                    }
                    clickTabView.setImageResource(R.drawable.tab_up_icon);
                    if (filterMap.get(position) != null) {
                        if (popupWindow == null || !popupWindow.isShowing()) {
                            showFilterLabel(position);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void reInit() {
        // Reloads the current container with no card to show.
        reInit(getContainId(), null);
    }

    @Override
    public void scrollToTop(final String containerId) {
        if (TextUtils.isEmpty(containerId)) return;
        // Scrolls only when the id names this fragment's container, moving the current inner
        // scroller to offset zero.
        if (containerId.equals(getContainId())) {
            profileViewPager.onInnerScroll(profileViewPager.getCurrentInnerScrollerIndex(), 0);
        }
    }

    @Override
    public void reInit(final String containerId, final String showCard) {
        // The superclass runs first; the header reload follows only for a non-empty id and a
        // SuperTopicHeadModel.
        super.reInit(containerId, showCard);
        if (TextUtils.isEmpty(containerId)) return;
        if (headModel != null && headModel instanceof SuperTopicHeadModel) {
            headModel.setContainerId(containerId);
            ((SuperTopicHeadModel) headModel).setExtParams(null);
            channelView.clear();
            initMVP();
            start(needCache());
        }
    }

    /**
     * A separate object, so its bus registration follows onCreate and onDestroy.
     */
    class EggObserver {

        @com.squareup.otto.Subscribe
        public void handleEggsEvent(EggsEvent event) {
            // Logged for every event, before any check.
            LogHelper.log(getContext(), "8036");
            // A non-empty url is shown directly while visible. Otherwise, including a url that
            // arrives while hidden, one egg card is picked at random from the header's easter egg
            // data. Example: with three cards nextInt(3) gives index 0, 1 or 2, and that card is
            // shown only if its type is "rain" and the fragment is visible.
            if (!TextUtils.isEmpty(event.getUrl()) && mIsVisible) {
                showEggs(event.getUrl());
            } else {
                CardList headerCards = mHeaderCardList;
                if (headerCards == null || headerCards.getInfo() == null) return;
                EasterEggCard easterEgg = mHeaderCardList.getInfo().getEasterEgg();
                if (easterEgg == null || easterEgg.getEggCards() == null || easterEgg.getEggCards().size() <= 0)
                    return;
                Random random = new Random();
                EggCard eggCard = easterEgg.getEggCards().get(random.nextInt(mHeaderCardList.getInfo()
                        .getEasterEgg().getEggCards().size()));
                if (eggCard.getType().equals("rain") && mIsVisible) {
                    showEggs(eggCard.getUrl());
                }
            }
        }
    }
}
