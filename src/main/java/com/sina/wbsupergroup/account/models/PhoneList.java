package com.sina.wbsupergroup.account.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phones of a protected account, from the login error's phone_list: a JSON array of
 * {"phone", "code"} objects.
 */
public class PhoneList {
    private final List<Phone> lists = new ArrayList<>();

    public PhoneList(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            lists.add(new Phone(item.optString("phone"), item.optString("code")));
        }
    }

    public List<Phone> getLists() {
        return lists;
    }
}
