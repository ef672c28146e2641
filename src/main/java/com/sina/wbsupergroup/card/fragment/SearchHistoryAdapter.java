/*
 * Shows a signed-in user's recent search keywords in a list. The list is kept in a private
 * SharedPreferences file named after the user id, under key "s_h", as a Gson JSON array. The
 * constructor loads the stored list, and addData, removeData and removeAllData each change the
 * in-memory list, refresh the view and rewrite the stored copy. The newest keyword sits at index
 * 0.
 */
package com.sina.wbsupergroup.card.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.utils.StaticInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private OnItemInvokeListener onItemInvokeListener;

    /**
     * Replaces the contents rather than the list object, and does not report the new count to the
     * listener.
     */
    public void setDatas(List<String> datas) {
        if (this.keywords != null) {
            keywords.clear();
        } else {
            keywords = new ArrayList<>();
        }
        keywords.addAll(datas);
        notifyDataSetChanged();
    }

    public interface OnItemInvokeListener {
        void onItemClick(String keyword);

        void onItemCountChange(int count);
    }

    /**
     * Without a user or uid the adapter stays empty and the listener is not called. The keywords
     * field initializer below has already run by now, so setDatas clears an existing empty list.
     */
    public SearchHistoryAdapter(Context context, OnItemInvokeListener onItemInvokeListener) {
        this.context = context;
        this.onItemInvokeListener = onItemInvokeListener;
        inflater = LayoutInflater.from(context);
        user = StaticInfo.getUser();
        if (user == null || user.getUid() == null) {
            return;
        }
        List<String> strings = readFromSP(user.getUid());
        if (strings.size() == 0) {
            onItemInvokeListener.onItemCountChange(0);
        } else {
            setDatas(strings);
        }
    }

    private User user;
    private Context context;

    private List<String> keywords = new ArrayList<>();

    /**
     * 读取搜索历史记录
     */
    private List<String> readFromSP(String userid) {
        List<String> datas = new ArrayList<>();
        // Each user id has its own preferences file, which keeps accounts apart; a missing key
        // gives an empty list.
        String stringData = context.getSharedPreferences(userid, Context.MODE_PRIVATE).getString("s_h",
                null);
        if (stringData == null) {
            return datas;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(stringData,
                    new TypeToken<List<String>>() {
                    }.getType());
        }
    }

    /**
     * 写入搜索历史记录
     */

    private void writeToSP(String userId) {
        if (userId == null ||keywords == null ||keywords.size() < 0) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        // Clearing first drops every other key in this user's file; apply writes asynchronously.
        editor.clear();
        editor.putString("s_h", gson.toJson(keywords));
        editor.apply();
    }

    /**
     * Moves the keyword to the front and keeps at most ten. Example: [d,c,b] with a is reversed to
     * [b,c,d], a is appended to give [b,c,d,a], and reversing again gives [a,d,c,b]. With ten
     * items, index 0 after the first reverse is the oldest entry, which is dropped. An equal
     * keyword is removed first, so it moves instead of repeating.
     */
    public void addData(String data) {
        if (keywords.contains(data)) {
            keywords.remove(data);
        }
        if (keywords.size() != 0) Collections.reverse(keywords);
        if (keywords.size() == 10) keywords.remove(0);
        keywords.add(data);
        Collections.reverse(keywords);
        notifyDataSetChanged();
        if (user != null) writeToSP(user.getUid());
    }

    public void removeData(String data) {
        // Removes only the first equal entry; an absent keyword still rewrites the stored copy.
        keywords.remove(data);
        notifyDataSetChanged();
        if (user != null) writeToSP(user.getUid());
    }

    public void removeAllData() {
        keywords.clear();
        notifyDataSetChanged();
        if (user != null) writeToSP(user.getUid());
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public String getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_history_item_layout, parent, false);
            // Attached once per inflated row, it reads the keyword through the row's tag, so a
            // recycled row reports the text it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemInvokeListener.onItemClick(((ViewHolder) view.getTag()).search_history_text.getText().toString());
                }
            });
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.search_history_text.setText(keywords.get(position));
        return convertView;
    }


    public class ViewHolder {
        private TextView search_history_text;
        private ImageView remove_history_img;

        public ViewHolder(View view) {
            search_history_text = view.findViewById(R.id.search_history_text);
            remove_history_img = view.findViewById(R.id.remove_history_img);
            remove_history_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal goes by the displayed text, and the count is reported after the list
                    // has shrunk.
                    removeData(search_history_text.getText().toString());
                    onItemInvokeListener.onItemCountChange(keywords.size());
                }
            });
        }
    }

}
