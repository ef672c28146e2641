/*
 * Builds two lists of Country from a JSON payload: every entry under the object "all", named by
 * its key, and every element of the array "common". initFromJsonObject resets both lists and then
 * fills them in that order, "all" first. Both fill methods skip an entry with no "rule" object and
 * take its "mcc" array as the Country's code list. A JSONException stops the work in place and is
 * only printed, so the lists keep whatever was added before it.
 */
package com.sina.wbsupergroup.account.models;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryList extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Filled from "all" by fillAllCountries; null until initFromJsonObject runs.
     */
    public List<Country> countries;
    /**
     * Filled from the "common" array in array order, so its order matches the payload.
     */
    public List<Country> commonContries;

    public CountryList(JSONObject source) {
        super(source);
    }

    public CountryList(String source) {
        super(source);
    }

    /**
     * Adds one Country for each element that is an object carrying "rule", taking the name from
     * "area"; optString gives text for any element and "" for a missing one, so this loop does not
     * throw.
     */
    private void fillCommonContries(JSONArray commons) {
        int count = commons.length();
        for (int i = 0; i < count; i++) {
            JSONObject countryObj = commons.optJSONObject(i);
            if (countryObj != null) {
                String area = countryObj.optString("area");
                String code = countryObj.optString("code");
                JSONObject rule = countryObj.optJSONObject("rule");
                if (rule != null) {
                    JSONArray mcc = rule.optJSONArray("mcc");
                    String[] mcc_array = new String[mcc.length()];
                    for (int j = 0; j < mcc.length(); j++) {
                        mcc_array[j] = mcc.optString(j);
                    }
                    Country country = new Country(area, code);
                    country.setMccs(mcc_array);
                    commonContries.add(country);
                }
            }
        }
    }

    /**
     * Each key of "all" becomes the Country's name, and "code" falls back to "" when absent;
     * getString can throw JSONException, which ends the whole fill, not just this entry.
     */
    public void fillAllCountries(JSONObject all) throws JSONException {
        Iterator<String> it = all.keys();
        while (it.hasNext()) {
            String key = it.next();
            JSONObject countryObj = all.optJSONObject(key);
            String code = countryObj.optString("code");
            JSONObject rule = countryObj.optJSONObject("rule");
            if (rule != null) {
                JSONArray mcc = rule.optJSONArray("mcc");
                String[] mcc_array = new String[mcc.length()];
                for (int j = 0; j < mcc.length(); j++) {
                    mcc_array[j] = mcc.getString(j);
                }
                Country country = new Country(key, code);
                country.setMccs(mcc_array);
                countries.add(country);
            }
        }
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject json) {
        try {
            // New lists on every call, so parsing again discards earlier results instead of
            // appending to them.
            countries = new ArrayList<Country>();
            commonContries = new ArrayList<Country>();
            JSONObject all = json.optJSONObject("all");
            if (all != null) {
                this.fillAllCountries(all);
            }
            JSONArray commons = json.optJSONArray("common");
            if (commons != null) {
                this.fillCommonContries(commons);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns this even after a failure, so callers get a partly filled object rather than
        // null.
        return this;
    }

}
