/*
 * Hosts a channel card list page whose container id and extra parameter come from the launch URI's
 * query. onCreate builds a ChannelCardListFragment aimed at the basic card-list API path and adds
 * it to the content container. Each time the fragment reports a loaded CardList, the title text
 * and the right-side buttons are rebuilt from that list's info. getFid returns the container id
 * and reads it from the URI itself if onCreate has not set it yet.
 */
package com.sina.wbsupergroup.card;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.sina.wbsupergroup.card.fragment.PageBaseFragment;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.page.channel.ChannelCardListFragment;
import com.sina.wbsupergroup.sdk.model.CardListInfo;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder;

import java.util.List;

public class CardListActivity extends AbstractActivity {

    private final static String API_PATH = "/cardlist/basic";
    private LinearLayout rightLayout;
    private TextView titleView;
    private String mContainerId;
    private String mExtParam;
    private ImageView leftButton;

    /**
     * Fills mContainerId from the URI on the first call while it is still null. With no data, a
     * non-hierarchical URI or no containerid parameter it returns null, and the lookup is repeated
     * on the next call.
     */
    @Override
    public String getFid() {
        if(mContainerId == null){
            Uri data = getIntent().getData();
            if(data != null) {
                if(data.isHierarchical()) {
                    mContainerId = data.getQueryParameter("containerid");
                }
            }
        }
        return mContainerId;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_cardlist);
        leftButton = findViewById(R.id.button_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightLayout = findViewById(R.id.right_ly);
        titleView = findViewById(R.id.fl_content);
        Uri data = getIntent().getData();
        // Query parameters are read only from hierarchical URIs; otherwise both values stay null
        // and are passed to the builder as null.
        if(data != null && data.isHierarchical()) {
            mContainerId = data.getQueryParameter("containerid");
            mExtParam = data.getQueryParameter("extparam");
        }

        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();

        ChannelCardListFragment fragment = ChannelCardListFragment.newInstance(
                new PageArgsBuilder()
                        .setContainerId(mContainerId)
                        .setExtParam(mExtParam)
                        .setApiPath(API_PATH)
                        .build());

        fragment.bindContext(this);
        fragment.setOutputResultListener(new PageBaseFragment.OutputRequestResult() {
            @Override
            public void outputRequestData(CardList result) {
                // Old buttons are dropped on every result, even a null one, so repeated loads do
                // not stack buttons.
                rightLayout.removeAllViews();
                if(result != null) {
                    CardListInfo info = result.getInfo();
                    if(info != null) {
                        // titleTop wins and navTitle is the fallback. If both are empty, the title
                        // already shown is kept.
                        String titleString = info.getTitleTop();
                        if(TextUtils.isEmpty(titleString)) {
                            titleString = info.getNavTitle();
                        }
                        if(!TextUtils.isEmpty(titleString)) {
                            titleView.setText(titleString);
                        }

                        List<CommonButtonJson> buttonJsons = info.getNavButtons();
                        if (!CollectionUtil.isEmpty(buttonJsons)) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            for (CommonButtonJson buttonJson : buttonJsons) {
                                CommonButton commonButton = new CommonButton(CardListActivity.this);
                                // Each button is inserted at index 0, so the child order is
                                // reversed: for buttons A, B, C the layout holds C, B, A.
                                rightLayout.addView(commonButton, 0, layoutParams);
                                commonButton.update(buttonJson);
                            }
                        }
                    }
                }
            }
        });
        beginTransaction.add(R.id.cardlist_fragment_container, fragment);
        beginTransaction.commit();
    }

    @Override
    public String getUICode() {
        // Same fixed code that CardListNoTitleBarActivity returns.
        return "30000267";
    }
}
