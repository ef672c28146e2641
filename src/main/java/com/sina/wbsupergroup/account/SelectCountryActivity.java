/*
 * Shows a country-code picker. On create it starts a background task that downloads the area-code
 * list. The task groups the countries into a common section plus letter sections, then flattens
 * them into header and row positions that the adapter reads. The fields countries, countryGroups
 * and positions are replaced together when a load succeeds. The adapter, the letter index bar and
 * the click handler all read positions and countryGroups by the same indices. Tapping a country
 * returns its code and name as the activity result, and most methods first run a PatchProxy check
 * that can replace the body.
 */
package com.sina.wbsupergroup.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.deviceidjnisdk.DeviceId;
import com.sina.wbsupergroup.account.models.Country;
import com.sina.wbsupergroup.account.models.CountryList;
import com.sina.wbsupergroup.account.view.SelectCountryItemView;
import com.sina.wbsupergroup.account.view.SelectCountryTitleView;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.wbsupergroup.foundation.widget.LetterIndexBar;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.common.exttask.TaskExecutor;
import com.sina.weibo.wcff.registry.ServiceRegistry;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.network.DownloadClient;
import com.sina.weibo.wcff.network.request.builder.DownloadRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryActivity extends BaseActivity implements
                                             LetterIndexBar.OnIndexChangeListener
{
    /**
     * Consulted by each PatchProxy.proxy call in this class; when that call reports isSupported,
     * its result is used and the method body is not run.
     */
    public static ChangeQuickRedirect patchRedirect;
    SharedPreferences preferences;
    private CountryAdapter adapter;
    private ListView countryListView;
    /**
     * Indexed 0 to 26: slot 0 is the common-countries section and slots 1 to 26 are the letters a
     * to z. Slots for letters with no country stay null. It is set only after a load succeeds, so
     * it is null before then.
     */
    private List<Country>[] countryGroups;
    private TextView titleView;
    private List<Country> countries;
    private Dialog progressDialog;
    /**
     * Flattened view of countryGroups: one header entry (row -1) before each non-empty section,
     * then one entry per country. The adapter count and list positions come from this list, so it
     * must be rebuilt whenever countryGroups changes.
     */
    private List<ItemPosition> positions = new ArrayList<ItemPosition>();
    private LetterIndexBar letterIndexBar;
    /**
     * Set true by the load task before it runs, and cleared when the task finishes with a result
     * or is cancelled.
     */
    private boolean loading = false;
    private boolean cancelled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 153, new Class[]{Bundle.class}, Void.TYPE).isSupported)
            return;
        super.onCreate(savedInstanceState);
        letterIndexBar = (LetterIndexBar) findViewById(R.id.libIndex);
        countryListView = (ListView) findViewById(R.id.lvCountry);
        letterIndexBar.setIndexChangeListener(this);
        adapter = new CountryAdapter();
        countryListView.setAdapter(adapter);
        // Header rows and the position one past the end give null from getItem, so taps on them
        // are ignored.
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, patchRedirect, false, 163, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported)
                    return;
                Country country = (Country) adapter.getItem(position);
                if (country == null)
                    return;
                Intent data = new Intent();
                data.putExtra("code", country.getCode());
                data.putExtra("name", country.getName());
                // The caller reads the extras "code" and "name" together with RESULT_OK.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        preferences = getPreferences(MODE_PRIVATE);
        // On a new instance loading starts false, so each creation starts one download through
        // TaskExecutor.
        if (!loading) {
            TaskExecutor.getInstance().execute(new CountryLoadTask());
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 154, new Class[0], Void.TYPE).isSupported)
            return;
        super.onPause();
        // Closes any progress dialog so it does not stay shown while the activity is paused.
        dismissProgress();
    }

    /**
     * 重写父类方法
     */
    @Override
    public void setupTitleBar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 155, new Class[0], Void.TYPE).isSupported)
            return;
        super.setupTitleBar();
        titleView = new TextView(this);
        titleView.setText(getString(R.string.account_manger));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(getResources().getColor(R.color.color_333333));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // titleBar comes from BaseActivity; the title spans the full width and centres its 17 dip
        // text.
        titleBar.setCenterView(titleView, layoutParams);
        titleBar.setLeftButtonBackgroundResource(R.drawable.title_back);
        // INVISIBLE keeps the button's space, so the centre view stays centred.
        titleBar.setRightButtonVisibility(View.INVISIBLE);
    }

    @Override
    public View createContentView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 156, new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return LayoutInflater.from(this).inflate(R.layout.select_country_activity, null);
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onBackClick() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 157, new Class[0], Void.TYPE).isSupported)
            return;
        // No result is set here, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    public void onIndexChanged(int index) {
        if (PatchProxy.proxy(new Object[]{new Integer(index)}, this, patchRedirect, false, 158, new Class[]{Integer.TYPE}, Void.TYPE).isSupported)
            return;
        // Ignores index changes before data is loaded, past the last slot, or on a letter with no
        // countries.
        if (countryGroups == null || index >= countryGroups.length || countryGroups[index] == null) {
            return;
        }
        // indexOf calls equals on the probe, whose row is -1, so it finds the header entry of the
        // same section. Example: with slot 0 holding two countries and slot 3 one, positions is
        // (0,-1),(0,0),(0,1),(3,-1),(3,0), so index 3 selects list position 3.
        countryListView.setSelection(positions.indexOf(new ItemPosition(index, -1)));
    }

    /**
     * Splits countries into 27 lists. Slot 0 gets 0086 at its front and 00852, 00853 or 00886 in
     * input order. Each country whose pinyin starts with a to z also goes into slot 1 to 26. If no
     * 0086 entry exists, one is made with the china_land name and put first in slot 0. The list
     * and every country code must be non-null.
     */
    private List<Country>[] groupByInitial(List<Country> countries) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{countries}, this, patchRedirect, false, 159, new Class[]{List.class}, List[].class);
        if (result.isSupported) {
            return (List[]) result.result;
        }
        List[] groups = new ArrayList[27];
        groups[0] = new ArrayList<Country>();
        boolean zhcn = false;
        for (int i = 0; i < countries.size(); i++) {
            Country country = countries.get(i);
            if (country.getCode().equals("0086")) {
                // Inserted at the front so it heads the common section even if other listed codes
                // came earlier.
                groups[0].add(0, country);
                zhcn = true;
            } else {
                if (country.getCode().equals("00852") || country.getCode().equals("00853") || country.getCode().equals("00886")) {
                    groups[0].add(country);
                }
            }

            // Example: pinyin "c..." gives 'c' - 'a' + 1 = 3. Keys outside 1 to 26 are skipped. The
            // pinyin must be non-empty and is expected to start with a lowercase letter. Countries
            // already placed in group 0 are still added to their letter group too.
            int key = country.getPinyin().charAt(0) - 'a' + 1;
            if (key < 1 || key > 26) {
                continue;
            }
            if (groups[key] == null) {
                groups[key] = new ArrayList<Country>();
            }
            groups[key].add(country);
        }
        // The created entry has no pinyin and is never passed through the letter step, so it
        // appears only in slot 0.
        if (!zhcn) {
            Country country = new Country();
            country.setCode("0086");
            country.setName(getResources().getString(R.string.china_land));
            groups[0].add(0, country);
        }
        return groups;
    }

    /**
     * Builds the flat position list the adapter shows, walking slots in order 0 to 26. A null
     * array gives an empty list, and null or empty slots add nothing, not even a header. Example:
     * slot 2 with three countries adds (2,-1),(2,0),(2,1),(2,2).
     */
    private List<ItemPosition> buildPositions(List<Country>[] groups) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{groups}, this, patchRedirect, false, 160, new Class[]{List[].class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<ItemPosition> positions = new ArrayList<ItemPosition>();
        if (groups == null) {
            return positions;
        }

        for (int i = 0; i < groups.length; i++) {
            List<Country> countries = groups[i];
            if (countries == null || countries.size() <= 0) {
                continue;
            }
            for (int j = 0; j < countries.size(); j++) {
                // The header is added only before the first row of a section.
                if (j == 0) {
                    positions.add(new ItemPosition(i, -1));
                }
                positions.add(new ItemPosition(i, j));
            }
        }
        return positions;
    }

    /**
     * 取消进度条
     */
    private void dismissProgress() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 161, new Class[0], Void.TYPE).isSupported)
            return;
        // Skipped while the activity is finishing; an IllegalArgumentException from cancel is
        // printed and not rethrown.
        if (progressDialog != null && !isFinishing()) {
            try {
                progressDialog.cancel();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 162, new Class[0], Void.TYPE).isSupported)
            return;
        super.onDestroy();
    }

    /**
     * Addresses one list entry: section is the countryGroups slot, and row is the index inside it,
     * or -1 for the section header.
     */
    private class ItemPosition {
        int section;
        int row;//-1表示为一个section

        ItemPosition(int section, int row) {
            this.section = section;
            this.row = row;
        }

        /**
         * Matching happens only when this object's row is -1, and then both section and row must
         * be equal. The header probe in onIndexChanged relies on this.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ItemPosition)) {
                return false;
            }
            if (row != -1)
                return false;
            ItemPosition p = (ItemPosition) o;
            return section == p.section && row == p.row;
        }
    }

    /**
     * Serves entries from the activity's positions and countryGroups, read on each call, so
     * notifyDataSetChanged after replacing them is enough to refresh.
     */
    private class CountryAdapter extends BaseAdapter {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 164, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // Before a load, positions is the empty list from its initializer, so the list shows
            // nothing.
            if (positions != null)
                return positions.size();
            else return 0;
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 165, new Class[]{Integer.TYPE}, Object.class);
            if (result.isSupported) {
                return result.result;
            }
            if (positions == null || positions.isEmpty()) {
                return null;
            }
            // The index equal to size, as a footer position would be, gives null instead of an
            // exception.
            if (position == positions.size()) {
                return null;
            }
            ItemPosition itemPosition = positions.get(position);
            // Header entries carry no country, so they give null.
            if (itemPosition.row == -1) {
                return null;
            }
            return countryGroups[itemPosition.section].get(itemPosition.row);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; every entry reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 166, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            // Two view kinds share one recycle pool: SelectCountryTitleView for headers and
            // SelectCountryItemView for rows. A recycled view of the wrong kind is replaced with a
            // new one.
            ItemPosition itemPosition = positions.get(position);
            if (convertView == null) {
                if (itemPosition.row == -1) {
                    return createTitleView(itemPosition.section);
                } else {
                    Country country = countryGroups[itemPosition.section].get(itemPosition.row);
                    convertView = new SelectCountryItemView(SelectCountryActivity.this, country.getName(), country.getCode());
                }
            } else {
                if (itemPosition.row == -1) {
                    if (convertView instanceof SelectCountryTitleView) {
                        // A recycled title is relabelled in place only for section 0; other
                        // sections get a new title view.
                        if (itemPosition.section == 0) {
                            ((SelectCountryTitleView) convertView).updateTitle(getString(R.string.common_country));
                        } else {
                            convertView = createTitleView(itemPosition.section);
                        }
                    } else {
                        convertView = createTitleView(itemPosition.section);
                    }
                } else {
                    Country country = countryGroups[itemPosition.section].get(itemPosition.row);
                    // Any recycled view that is not a title is treated as an item view and updated
                    // in place.
                    if (convertView instanceof SelectCountryTitleView) {
                        convertView = new SelectCountryItemView(SelectCountryActivity.this, country.getName(), country.getCode());
                    } else {
                        ((SelectCountryItemView) convertView).update(country.getName(), country.getCode());
                    }
                }
            }

            return convertView;
        }

        /**
         * Example: section 3 gives 'A' + 3 - 1 = 'C', and section 0 uses the common_country
         * string. The view is built with the application context.
         */
        private SelectCountryTitleView createTitleView(int section) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(section)}, this, patchRedirect, false, 167, new Class[]{Integer.TYPE}, SelectCountryTitleView.class);
            if (result.isSupported) {
                return (SelectCountryTitleView) result.result;
            }
            SelectCountryTitleView titleView = new SelectCountryTitleView(getApplicationContext());
            if (section == 0) {
                titleView.setTitle(getString(R.string.common_country));
            } else {
                titleView.setTitle(String.valueOf((char) ('A' + section - 1)));
            }
            return titleView;
        }
    }

    /**
     * onPreExecute sets loading, doInBackground calls loadCountries, and onPostExecute passes its
     * CountryList to onCountriesLoaded.
     */
    private class CountryLoadTask extends ExtendedAsyncTask {
        public static ChangeQuickRedirect patchRedirect;
        /**
         * Holds any throwable raised while loading, so onCountriesLoaded can tell a failure from
         * an empty result.
         */
        private Throwable error;

        @Override
        public void onPreExecute() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 168, new Class[0], Void.TYPE).isSupported)
                return;
            loading = true;
        }

        /**
         * Returns null when the request throws, no client is registered, or the list is null or
         * empty. Because the return is inside finally, a throwable is kept in error and not
         * rethrown.
         */
        public CountryList loadCountries(Void... voids) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{voids}, this, patchRedirect, false, 169, new Class[]{Void[].class}, CountryList.class);
            if (result.isSupported) {
                return (CountryList) result.result;
            }
            CountryList countries = null;
            try {
                countries = requestCountryList();
                if (countries == null || countries.countries == null || countries.countries.size() <= 0)
                    countries = null;
            } catch (Throwable e) {
                error = e;
            } finally {
                return countries;
            }
        }

        private CountryList requestCountryList() throws WeiboParseException {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 170, new Class[0], CountryList.class);
            if (result.isSupported) {
                return (CountryList) result.result;
            }
            // With no registered DownloadClient the method returns null without sending a request.
            DownloadClient client = ServiceRegistry.getInstance().getService(DownloadClient.class);
            CountryList countries = null;
            if (client != null) {
                // Uses the builder's defaults and adds the device id as the "did" parameter.
                DownloadRequestBuilder builder = new DownloadRequestBuilder(SelectCountryActivity.this)
                        .withDefaults().setRequestType(1007).setUrl("https://api.weibo.cn/2/register/areacode")
                        .addParam("did", DeviceId.getDeviceId(getApplicationContext()));
                // The response body is parsed by the CountryList constructor, which may throw
                // WeiboParseException.
                countries = new CountryList(client.execute(builder.build()).getContent());
            }
            return countries;
        }

        /**
         * After a failure with no data it returns early, leaving loading set and the list
         * unchanged. Otherwise it clears loading. If data came back, it replaces countries,
         * countryGroups and positions in that order before refreshing the adapter, since positions
         * is built from countryGroups.
         */
        public void onCountriesLoaded(CountryList countries) {
            if (PatchProxy.proxy(new Object[]{countries}, this, patchRedirect, false, 171, new Class[]{CountryList.class}, Void.TYPE).isSupported)
                return;
            dismissProgress();
            if (error != null && countries == null) {
                return;
            }

            loading = false;
            if (countries != null) {
                SelectCountryActivity.this.countries = countries.countries;
                countryGroups = groupByInitial(SelectCountryActivity.this.countries);
                positions = buildPositions(countryGroups);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCancelled() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 172, new Class[0], Void.TYPE).isSupported)
                return;
            // Clears loading and closes any progress dialog without changing the list.
            loading = false;
            dismissProgress();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The params are passed straight to loadCountries as a Void array.
            return loadCountries((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            onCountriesLoaded((CountryList) result);
        }

    }

}
