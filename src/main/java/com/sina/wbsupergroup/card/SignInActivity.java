/*
 * Shows a sign-in page built on the immersive header and card-list fragments, for a container id
 * taken from the launch URI or an intent extra. The nested SignInFragment turns an st_checkin
 * broadcast that carries JSON into a SignInEvent on the bus and handles that event itself. It
 * swaps the header cover, replaces the cards in the current list page, posts the ids of signed-in
 * topics for a header refresh, and broadcasts signin_finish when the response flags it. Caching
 * and the loading cover are turned off for this page.
 */
package com.sina.wbsupergroup.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sina.wbsupergroup.card.event.RefreshHeadOnResumeEvent;
import com.sina.wbsupergroup.card.event.SignInEvent;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.model.SignInHeadModel;
import com.sina.wbsupergroup.card.supertopic.EventImmersiveFragment;
import com.sina.wbsupergroup.card.supertopic.ImmersiveCardListFragment;
import com.sina.wbsupergroup.card.supertopic.ImmersiveRootFragment;
import com.sina.wbsupergroup.card.supertopic.header.ImmersiveHeadModel;
import com.sina.wbsupergroup.card.widget.CardFactory;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadCard;
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadFactory;
import com.sina.wbsupergroup.sdk.utils.CardListUtils;
import com.sina.weibo.wcfc.utils.FragmentUtils;
import com.sina.weibo.wcfc.utils.ImmersiveManager;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AbstractActivity {

    /**
     * Set once in onCreate, then returned as the page fid and handed to the header model.
     */
    private String mContainerid;

    /**
     * A data URI takes precedence even when it has no containerid. The extra is read only when the
     * intent has no data, so the id can end up null.
     */
    private void initDataFromIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            //外部路由
            mContainerid = uri.getQueryParameter("containerid");
        } else {
            //内部跳转
            mContainerid = intent.getStringExtra("containerid");
        }
    }

    /**
     * Needs mContainerid already set, which is why onCreate calls initDataFromIntent before this.
     */
    protected ImmersiveHeadModel initModel() {
        ImmersiveHeadModel model = new SignInHeadModel(this);
        model.setContainerId(mContainerid);
        return model;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
        initDataFromIntent();
        ImmersiveRootFragment fragment = new SignInFragment();
        fragment.attach(initModel());
        // A fresh start adds the fragment. After recreation a new instance replaces whatever the
        // manager restored in the container, so there is still a single sign-in fragment.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
        } else {
            FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.fragment_container, false);
        }
    }

    @Override
    public String getFid() {
        return mContainerid;
    }

    @Override
    public String getUICode() {
        return "30000520";
    }

    @Override
    protected boolean immersiveStatus() {
        return false;
    }

    public static class SignInFragment extends EventImmersiveFragment {
        @Subscribe
        public void handleSignedInEvent(SignInEvent event) {
            // Without loaded header data there is nothing to patch, so the event is dropped.
            if (mHeaderCardList == null) {
                return;
            }
            if (!TextUtils.isEmpty(event.responseString)){
                try {
                    // The steps run in order, and the early returns cut off everything after them.
                    // A missing replace_card array, or a current page that is not an
                    // ImmersiveCardListFragment, stops before the card, topic-id and finish
                    // handling, but the header has already been updated.
                    JSONObject jsonObject = new JSONObject(event.responseString);
                    JSONObject backgroundJson = jsonObject.optJSONObject("replace_cover");
                    ImmersiveHeadCard headCard = ImmersiveHeadFactory.getInstance().getHeadData(backgroundJson);
                    CardListUtils.replaceImmersiveHeadCard(mHeaderCardList.getInfo(), headCard);
                    headPresenter.notifyDataUpdate(mHeaderCardList, false, true);

                    JSONArray jsonArray = jsonObject.optJSONArray("replace_card");
                    if (jsonArray == null) {
                        return;
                    }
                    List<PageCardInfo> infoList = new ArrayList<>();
                    for (int i = 0, length = jsonArray.length(); i < length; i++) {
                        JSONObject cardJson = jsonArray.optJSONObject(i);
                        PageCardInfo info = CardFactory.getInstance().getPageCardInfo(cardJson,
                                cardJson.optInt("card_type"));
                        // Cards whose info comes back null are left out, so three array entries
                        // with one null info give a two-card replacement list.
                        if (info != null) {
                            infoList.add(info);
                        }
                    }
                    // Only the channel's current page receives the replacement cards.
                    Fragment currentFragment = channelView.currentFragment();
                    if (!(currentFragment instanceof ImmersiveCardListFragment)) {
                        return;
                    }
                    ((ImmersiveCardListFragment) currentFragment).replaceCard(infoList);

                    // Ids are collected with optString, so numeric entries become their string
                    // form. The refresh event is posted even for an empty array.
                    JSONArray jsonArray1 = jsonObject.optJSONArray("signed_in_topic_ids");
                    if (jsonArray1 != null) {
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            ids.add(jsonArray1.optString(i));
                        }
                        RefreshHeadOnResumeEvent event1 = new RefreshHeadOnResumeEvent(ids);
                        BusProvider.getInstance().post(event1);
                    }

                    // Only the exact value 1 triggers the broadcast; a missing key reads as 0.
                    if (jsonObject.optInt("signin_finish") == 1) {
                        BusProvider.getInstance().post(new BroadcastActionEvent("signin_finish", ""));
                    }
                } catch (JSONException | WeiboParseException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onButtonEvent(BroadcastActionEvent event) {
            // st_checkin broadcasts are re-posted as a SignInEvent, which handleSignedInEvent
            // consumes. An st_checkin with an empty body is ignored rather than passed to the base
            // handler, and every other type goes to the base class.
            if ("st_checkin".equals(event.getType())) {
                if (TextUtils.isEmpty(event.getJsonStr()))
                    return;
                SignInEvent signInEvent = new SignInEvent(event.getJsonStr());
                BusProvider.getInstance().post(signInEvent);
            } else {
                super.onButtonEvent(event);
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // Checked because the base view may leave profileTitleLayout null. The mode is reset
            // each time the view is created.
            if (profileTitleLayout != null) {
                profileTitleLayout.changeDefaultMode(false);
            }
            return view;
        }

        @Override
        protected boolean needCache() {
            return false;
        }

        @Override
        public void reInit(String containerid, String extParam) {
            super.reInit(containerid, extParam);
        }

        @Override
        protected boolean showLoadingCoverLayout() {
            return false;
        }

        @Override
        protected int calculateCoverHeight() {
            // Cover height is 276 dp in pixels plus the status bar height. At 3x density with a 72
            // px status bar, that is 828 + 72 = 900 px.
            return DeviceInfo.convertDpToPx(276) + ImmersiveManager.getInstance().getStatusBarHeight
                    (getContext());
        }
    }
}
