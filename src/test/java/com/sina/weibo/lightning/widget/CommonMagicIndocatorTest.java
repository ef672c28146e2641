/*
 * Builds a three-page ViewPager, binds a CommonMagicIndocator to it, gives the indicator three
 * titles and lays both out in an activity. It then checks that tapping the third title moves the
 * pager to page 2 and recolours the titles. The two helpers walk the indicator's view tree.
 * collectTitles gathers title views depth-first in child order, so a list index matches the title
 * order. titleText follows first children down to the TextView inside a title.
 */
package com.sina.weibo.lightning.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Robolectric runner supplies working Android views and a main looper on the JVM, so layout,
 * clicks and posted callbacks can run in a unit test.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonMagicIndocatorTest {

    @Test
    public void tappingATitleSelectsItsPageAndColoursTheTitles() {
        // setup() takes the activity through create, start and resume, so the later setContentView
        // attaches the views to a live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // what the app's start does before any screen (WeiboApplication is not in the build yet)
        Utils.init(activity.getApplicationContext());
        ViewPager pager = new ViewPager(activity);
        // The pages are empty Views, since only the count matters here; getCount's 3 matches the
        // three items passed to updateData.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity comparison works because instantiateItem returns the page view itself
                // as the key object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        CommonMagicIndocator indicator = new CommonMagicIndocator(activity);
        // Binding links the indicator's selection to the pager, which is what lets a title click
        // change getCurrentItem.
        indicator.bindViewPager(pager);
        List<CommonMagicIndocator.IndicatorItem> items = new ArrayList<>();
        for (String title : new String[]{"Hot", "New", "Mine"}) {
            items.add(new CommonMagicIndocator.IndicatorItem(title, false, null, 0));
        }
        indicator.updateData(items);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Fixed pixel sizes give the indicator and the pager a definite measure when the layout
        // pass runs.
        root.addView(indicator, new LinearLayout.LayoutParams(1080, 120));
        root.addView(pager, new LinearLayout.LayoutParams(1080, 1000));
        activity.setContentView(root);
        // Runs the posted layout and setup work, so the title views exist before they are
        // collected.
        ShadowLooper.idleMainLooper();

        assertEquals(3, indicator.getDataSize());
        List<SimplePagerTitleView> titles = new ArrayList<>();
        collectTitles(indicator, titles);
        // Three title views for three items confirms that the indicator created one view per item.
        assertEquals(3, titles.size());

        // Index 2 is the "Mine" title, because collectTitles keeps the order of the children.
        titles.get(2).performClick();
        // Idling again lets the pager's page change and the indicator's selection callbacks run
        // before the assertions.
        ShadowLooper.idleMainLooper();

        assertEquals(2, pager.getCurrentItem());
        // Per these assertions, the selected title is drawn in #333333 and an unselected one in
        // #6B6B6B.
        assertEquals(Color.parseColor("#333333"), titleText(titles.get(2)).getCurrentTextColor());
        assertEquals(Color.parseColor("#6B6B6B"), titleText(titles.get(0)).getCurrentTextColor());
        assertEquals("Mine", titleText(titles.get(2)).getText().toString());
    }

    /**
     * Recursion stops at a title view and does not descend into it, so nested views inside a title
     * are never collected.
     */
    private static void collectTitles(View view, List<SimplePagerTitleView> titles) {
        if (view instanceof SimplePagerTitleView) {
            titles.add((SimplePagerTitleView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    private static TextView titleText(SimplePagerTitleView title) {
        View view = title.getChildAt(0);
        // Every non-TextView on the first-child path is cast to ViewGroup, so the walk depends on
        // each title nesting a TextView along its first children.
        while (!(view instanceof TextView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (TextView) view;
    }
}
