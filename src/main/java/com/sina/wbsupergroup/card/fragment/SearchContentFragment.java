/*
 * Search screen that swaps one child card-list fragment in a single container. The container
 * shows, in turn, hot searches with a local history card, suggestions while typing, and search
 * results. onActivityCreated reads launch parameters from the activity intent's URI and may run an
 * initial search; onResume reloads hot searches while still in edit state, and onSearch switches
 * to results. History is a per-user list in SharedPreferences, keyed by super topic id or a shared
 * key, capped at 20 newest-first entries and cleared by a bus event. Suggestions are fetched on a
 * background task and dropped if the typed text has since changed.
 */
package com.sina.wbsupergroup.card.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.wbsupergroup.card.manager.InvokeClearDataEvent;
import com.sina.wbsupergroup.card.model.CardDynamicItemTag;
import com.sina.wbsupergroup.card.model.CardDynamicTag;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.CardTopicFollow;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.account.task.BaseAsyncTask;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.page.channel.ChannelCardListFragment;
import com.sina.wbsupergroup.sdk.BaseFragment;
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil;
import com.sina.wbsupergroup.view.SearchBarView;
import com.sina.weibo.wcfc.utils.FragmentUtils;
import com.sina.weibo.wcfc.utils.ImmersiveManager;
import com.sina.weibo.wcfc.utils.KeyboardUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.SchemeUtils;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchContentFragment extends BaseFragment implements SearchBarView.OnSearchInteractionListener, PageBaseFragment.OutputRequestResult {

    /**
     * Reassigned to each new child list at the same moment defaultCardListFragment is.
     */
    private WeakReference<ChannelCardListFragment> CardFragmentRef = null;
    private SearchBarView mSearchBarView;
    private String containerId;
    private String searchHint;
    private WeiboContext mConotext;
    /**
     * The child currently shown; each request path replaces it with a new instance built from a
     * bundle.
     */
    private ChannelCardListFragment defaultCardListFragment = null;
    /**
     * True while the bar is in edit state; decides whether onResume reloads the hot list.
     */
    private boolean isEdit = true;
    private String defaultSearchHint;
    /**
     * Last text passed to onSearchAssociate. Suggestion replies for any other text are discarded,
     * and onSearch sets it to null so late replies are ignored.
     */
    private String searchContent;
    /**
     * Empty or null means history uses the shared "s_h" key; otherwise this id is the history key.
     */
    private String superTopicId = "";
    private List<String> keywords = new ArrayList<>();
    /**
     * With a URI, hasHot defaults to "1" and requestType to "0" when omitted; without one, both
     * stay empty strings, which still match no special case.
     */
    private String hasHot = "";
    private String requestType = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.search_content_ly, container, false);
        int mStatusBarHeight = ImmersiveManager.getInstance().getStatusBarHeight(getContext());

        // Top padding grows by the status bar height so content starts below it.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + mStatusBarHeight, view.getPaddingRight(), view.getPaddingBottom());

        initView(view);
        initCardFragment(savedInstanceState);
        return view;
    }

    private void initView(View view) {
        mSearchBarView = (SearchBarView) view.findViewById(R.id.search_toolbar);
        mSearchBarView.setOnSearchInteractionListener(this);
        if (!TextUtils.isEmpty(defaultSearchHint)) {
            mSearchBarView.setDefaultSearchContent(defaultSearchHint);
        }
        mSearchBarView.updateStatus(SearchBarView.STATUS.EDIT, null);
        // Registered here and unregistered in onDestroyView, so bus events only reach a fragment
        // that has a view.
        BusSaferUtil.safeRegister(this);
    }

    private void initCardFragment(Bundle savedInstanceState) {
        defaultCardListFragment = ChannelCardListFragment.newInstance(null);
        defaultCardListFragment.bindContext(mConotext);
        // On a fresh start the placeholder is added to the container; in every case a hide is
        // committed for it.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getChildFragmentManager(), defaultCardListFragment, R.id.search_cardlist_fragment_container, true);
        }
        getChildFragmentManager().beginTransaction().hide(defaultCardListFragment).commit();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            Uri uri = intent.getData();
            if (uri != null) {
                containerId = uri.getQueryParameter("containerid");
                searchHint = uri.getQueryParameter("q");
                superTopicId = uri.getQueryParameter("topic_id");
                hasHot = uri.getQueryParameter("hashot");
                requestType = uri.getQueryParameter("type");
                if (TextUtils.isEmpty(hasHot)) {
                    hasHot = "1";
                }
                if (TextUtils.isEmpty(requestType)) {
                    requestType = "0";
                }
            } else {
                searchHint = intent.getStringExtra("searchHint");
            }
            // An empty id or "100803_-_search" both become "100803_-_topic" before any search
            // request uses containerId.
            if (TextUtils.isEmpty(containerId) || containerId.equals("100803_-_search")) {
                containerId = "100803_-_topic";
            }
            // A hint from the URI's q or the searchHint extra runs a search at once, which records
            // it in history and clears isEdit, so the following onResume skips the hot list.
            if (searchHint != null) {
                onSearch(searchHint);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusSaferUtil.safeUnRegister(this);
    }

    @Override
    public void onEditViewClicked(SearchBarView.STATUS status) {
        if (status == SearchBarView.STATUS.DONE) {
            mSearchBarView.updateStatus(SearchBarView.STATUS.EDIT, null);
            isEdit = true;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // After onSearch isEdit is false, so returning to the screen keeps the results instead of
        // reloading hot searches.
        if (isEdit) {
            requestSearchHotData();
        }
    }

    private void requestSearchHotData() {
        Bundle bundle = new Bundle();
        // hasHot 为 0 时改为请求该超话的热门讨论
        bundle.putString("apipath", "/search/hot");
        String containerid = "100803_-_search_hot";
        // Any value but "0", including the empty string left when no URI was given, keeps the
        // general hot path and container.
        if (hasHot.equals("0")) {
            bundle.putString("apipath", "/search/hotdiscuss");
            bundle.putString("topic_id", superTopicId + "");
            containerid = "100803_-_search_hot_discuss";
        }
        bundle.putString("container_id", containerid);
        bundle.putBoolean("forbid_pull_down_view", true);
        bundle.putBoolean("need_location", true);
        bundle.putSerializable("insert_local_cards", getLocalCards());//插入本地数据的接口
        defaultCardListFragment = ChannelCardListFragment.newInstance(bundle);
        defaultCardListFragment.bindContext(mConotext);
        defaultCardListFragment.setOutputResultListener(this);
        defaultCardListFragment.setNeedWrapper(false);
        CardFragmentRef = new WeakReference<ChannelCardListFragment>(defaultCardListFragment);
        // Replacing rather than adding keeps a single child list in the container.
        FragmentUtils.replaceFragment(getChildFragmentManager(), defaultCardListFragment, R.id.search_cardlist_fragment_container, false);
    }

    /**
     * 搜索历史数据接口
     */
    private CardList getLocalCards() {
        // Builds one history card whose tags are the stored searches in order, newest first. With
        // no signed-in user the card has no tags.
        CardList cardList = new CardList();
        List<PageCardInfo> cardLists = new ArrayList<>();
        CardDynamicTag card = new CardDynamicTag();
        card.setCardType(66);
        card.setMaxLines(3);
        card.setNeedButton(true);
        card.setNeedTitle(true);
        card.setCardTitle("\u641c\u7d22\u5386\u53f2");
        // The card carries the same scope values that the search requests use.
        card.setRequestType(requestType);
        card.setContainerId(containerId);
        card.setParams(superTopicId);
        if (getUser() != null) {
            ArrayList<String> historys = (ArrayList<String>) readFromSP(getUser().getUid());
            ArrayList<CardDynamicItemTag> tags = new ArrayList<>();
            for (String itemTag : historys) {
                CardDynamicItemTag cardDynamicItemTag = new CardDynamicItemTag();
                cardDynamicItemTag.setContent(itemTag);
                tags.add(cardDynamicItemTag);
            }
            card.setTags(tags);
        }

        cardLists.add(card);
        cardList.setCardList(cardLists);
        return cardList;
    }

    private void requestSearchResultData(String searchContent) {
        Bundle bundle = new Bundle();
        bundle.putString("container_id", containerId);
        bundle.putString("params", searchContent);
        // requestType "1" limits results to the super topic, using topic_id and the feed endpoint.
        // Any other value uses the general search endpoint with no topic id.
        if (requestType.equals("1")) {
            bundle.putString("topic_id", superTopicId);
            bundle.putString("apipath", "/cardlist/searchfeed");
        } else {
            bundle.putString("apipath", "/cardlist/search");
        }
        bundle.putBoolean("need_location", false);
        defaultCardListFragment = ChannelCardListFragment.newInstance(bundle);
        defaultCardListFragment.bindContext(mConotext);
        defaultCardListFragment.setOutputResultListener(this);
        defaultCardListFragment.setNeedWrapper(false);
        CardFragmentRef = new WeakReference<ChannelCardListFragment>(defaultCardListFragment);
        FragmentUtils.replaceFragment(getChildFragmentManager(), defaultCardListFragment, R.id.search_cardlist_fragment_container, false);
    }

    @Override
    public void onSearch(String search) {
        // This exact text opens a scheme instead of searching and is not saved to history.
        if ("supergroup@help__debug".equals(search) && getActivity() != null) {
            KeyboardUtils.hideSoftInput(getActivity());
            SchemeUtils.openSchemeWithContext(getActivity(), "wbchaohua://rdt/main");
            return;
        }
        // History is written first. Clearing searchContent makes any pending suggestion reply fail
        // its text check, so that reply cannot replace the results.
        addData(search);
        searchContent = null;
        mSearchBarView.updateStatus(SearchBarView.STATUS.DONE, null);
        requestSearchResultData(search);
        mSearchBarView.setSearchContentData(search);
        isEdit = false;
    }

    @Override
    public void onSearchAssociate(String searchString) {
        searchContent = searchString;
        // An empty box returns to hot searches plus history.
        if (TextUtils.isEmpty(searchString)) {
            requestSearchHotData();
        } else {//当输入内容不为空时，向后台发出请求,请求特定话题结果
            if (requestType.equals("1")) {//如果需要传递TOPIC_ID，即该逻辑为只在超话内搜索的话，不进行关联搜索
                return;
            }
            RequestParam.Builder mRequstParam = new RequestParam.Builder(getContext())
                    .setHostCode(RequestParam.HOSTCODE_MAPI)
                    .addGetParam("q", searchString);
            if (requestType.equals("1")) {
                mRequstParam.addGetParam("topic_id", superTopicId);
            }

            CallBack<SearchAssociateResult> callBack = new CallBack<SearchAssociateResult>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(SearchAssociateResult searchAssociateResult) {
                    // Stale replies are dropped. For example, typing "ab" and then "abc" sets
                    // searchContent to "abc", so a late reply for "ab" is ignored.
                    if (!searchAssociateResult.getQ().equals(searchContent)) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // Suggestions are handed over as init_data under the topic container rather
                    // than as request parameters.
                    bundle.putSerializable("init_data", searchAssociateResult.getCardList());
                    bundle.putBoolean("need_location", false);
                    bundle.putBoolean("forbid_pull_down_view", true);
                    bundle.putString("container_id", "100803_-_topic");
                    defaultCardListFragment = ChannelCardListFragment.newInstance(bundle);
                    defaultCardListFragment.bindContext(mConotext);
                    defaultCardListFragment.setNeedWrapper(false);
                    CardFragmentRef = new WeakReference<ChannelCardListFragment>(defaultCardListFragment);
                    // Any exception from the replacement is swallowed, leaving the previous list
                    // in place.
                    try {
                        FragmentUtils.replaceFragment(getChildFragmentManager(), defaultCardListFragment, R.id.search_cardlist_fragment_container, false);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onCancelled() {

                }
            };
            // The context is cast to AbstractActivity, so this fragment must be hosted by one.
            new SearchAssociateTask((AbstractActivity) getContext(), mRequstParam, callBack, searchString, requestType).execute();
        }

    }

    private User getUser() {
        return StaticInfo.getUser();
    }

    /**
     * Background task that posts the typed text to the suggest endpoint and pairs the parsed cards
     * with that text.
     */
    private class SearchAssociateTask extends BaseAsyncTask<RequestParam, Void, SearchAssociateResult> {
        private RequestParam.Builder mRequstParam;
        private CallBack<SearchAssociateResult> callBack;
        private String q;
        private String type;

        public SearchAssociateTask(AbstractActivity activity, RequestParam.Builder builder, CallBack<SearchAssociateResult> callBack, String q, String type) {
            super(activity);
            mRequstParam = builder;
            this.callBack = callBack;
            this.q = q;
            this.type = type;
        }

        @Override
        protected SearchAssociateResult doInBackground(RequestParam... params) {
            CardList cardList = null;
            NetWorkManager manager = null;
            String jsonStr = "";
            // Any failure, including a parse error, is printed and yields a result with a null
            // card list; only a missing NetWorkManager returns null itself.
            try {
                manager = AppCore.getInstance().getAppManager(NetWorkManager.class);

                if (manager == null) {
                    return null;
                }
                mRequstParam.setUrl("https://chaohua.weibo.cn/search/suggesttopic");
                jsonStr = manager.post(mRequstParam.build()).getString();
                JSONObject json = new JSONObject(jsonStr);
                cardList = transformCards(json);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            return new SearchAssociateResult(q, cardList);
        }

        @Override
        protected void onPostExecute(SearchAssociateResult searchAssociateResult) {
            super.onPostExecute(searchAssociateResult);
            // onSuccess is the only callback this task calls; onStart, onError and onCancelled are
            // never invoked from it.
            callBack.onSuccess(searchAssociateResult);
        }

        /**
         * Each element of data becomes a card of type 1003 tagged with the query, in array order;
         * for example, three entries give three cards.
         */
        private CardList transformCards(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            CardList cardList = new CardList();
            List<PageCardInfo> cardInfos = new ArrayList<>();

            JSONArray array = jsonObject.optJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemJson = array.optJSONObject(i);
                CardTopicFollow card = new CardTopicFollow(itemJson);
                card.setQ(q);
                card.setCardType(1003);
                cardInfos.add(card);
            }

            cardList.setCardList(cardInfos);
            return cardList;
        }
    }

    /**
     * Pairs a card list with the query it answers, so onSuccess can match replies against the
     * current text.
     */
    private class SearchAssociateResult {
        String q;
        CardList cardList;

        public SearchAssociateResult(String q, CardList cardList) {
            this.q = q;
            this.cardList = cardList;
        }

        public CardList getCardList() {
            return cardList;
        }

        public String getQ() {
            return q;
        }

        public void setCardList(CardList cardList) {
            this.cardList = cardList;
        }

        public void setQ(String q) {
            this.q = q;
        }
    }

    @Override
    public void outputRequestData(CardList cardList) {

    }

    @Subscribe
    public void onEvent(InvokeClearDataEvent event) {
        // Null events are ignored, and history is cleared only when the event asks for it.
        if (event == null) {
            return;
        }
        if (event.isClear()) {
            removeAllData();
        }
    }

    /**
     * Puts the term at the front and keeps at most 20. With 20 stored and a new term, the list
     * grows to 21 and index 20, the oldest, is dropped. A repeated term is removed first, so it
     * appears once and moves to the front. With no signed-in user nothing is stored.
     */
    public void addData(String search) {
        if (getUser() == null) {
            return;
        }
        keywords = readFromSP(getUser().getUid());
        if (keywords.contains(search)) {
            keywords.remove(search);
        }
        keywords.add(0, search);
        if (keywords.size() > 20) {
            keywords.remove(20);
        }
        writeToSP(getUser().getUid());
    }

    private void writeToSP(String uid) {
        if (uid == null || keywords == null || keywords.size() < 0) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // Storage is one private preferences file per user id.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(uid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String json = new Gson().toJson(keywords);
        // Uses the same key choice as readFromSP, so reads and writes for a topic use the same
        // entry.
        if (TextUtils.isEmpty(superTopicId)) {
            editor.putString("s_h", json);
        } else {
            editor.putString(superTopicId, json);
        }
        // apply writes asynchronously, so the call returns before the data reaches disk.
        editor.apply();
    }

    /**
     * Writes an empty list instead of deleting the key, so later reads return no entries.
     */
    public void removeAllData() {
        if (getUser() == null) {
            return;
        }
        keywords = readFromSP(getUser().getUid());
        keywords.clear();
        writeToSP(getUser().getUid());
    }

    /**
     * Returns a new empty list when there is no activity or no stored JSON; otherwise it returns
     * the Gson-decoded list for the current key.
     */
    private List<String> readFromSP(String uid) {
        if (getActivity() == null) {
            return new ArrayList<>();
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(uid, Context.MODE_PRIVATE);
        List<String> keywords = new ArrayList<>();
        String json = null;
        if (TextUtils.isEmpty(superTopicId)) {
            json = sharedPreferences.getString("s_h", null);
        } else {
            json = sharedPreferences.getString(superTopicId, null);
        }

        if (!TextUtils.isEmpty(json)) {
            keywords = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }
        return keywords;
    }


    /**
     * Child lists created after this call bind the new context; lists already built keep the one
     * they had.
     */
    public void attachWeiboContext(WeiboContext mConotext) {
        this.mConotext = mConotext;
    }

    /**
     * Applied to the bar only in initView, so it must be set before the view is created.
     */
    public void setDefaultSearchContent(String defaultSearchHint) {
        this.defaultSearchHint = defaultSearchHint;
    }
}
