/*
 * Channel card list page like CardListActivity but without its own title bar. The fragment also
 * gets a channel path, is told to set up its header layout and to skip its wrapper, and gets no
 * result listener, so nothing outside the fragment reacts to loaded data.
 */
package com.sina.wbsupergroup.card;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.page.channel.ChannelCardListFragment;
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder;

public class CardListNoTitleBarActivity extends AbstractActivity {

    private final static String CHANNEL_PATH = "/fragment";
    private final static String API_PATH = "/cardlist/basic";

    private String mContainerId;
    private String mExtParam;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_cardlist_no_titlebar);

        // Requires the launch intent to carry a hierarchical data URI; unlike CardListActivity
        // there is no fallback when it does not.
        Uri data = getIntent().getData();
        mContainerId = data.getQueryParameter("containerid");
        mExtParam = data.getQueryParameter("extparam");

        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();

        ChannelCardListFragment fragment = ChannelCardListFragment.newInstance(
                new PageArgsBuilder()
                        .setContainerId(mContainerId)
                        .setExtParam(mExtParam)
                        .setChannelPath(CHANNEL_PATH)
                        .setApiPath(API_PATH)
                        .build());
        fragment.initHeaderLayout(true);
        fragment.setNeedWrapper(false);
        fragment.bindContext(this);
        beginTransaction.add(R.id.cardlist_fragment_container, fragment);
        beginTransaction.commit();
    }

    /**
     * Returns the value read in onCreate, so it is null before onCreate has run.
     */
    @Override
    public String getFid() {
        return mContainerId;
    }
    
    @Override
    public String getUICode() {
        return "30000267";
    }

}
