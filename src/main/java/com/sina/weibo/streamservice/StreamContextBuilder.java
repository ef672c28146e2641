/*
 * Collects categories and then creates a StreamContext for the given context, handing it the
 * collected list.
 */
package com.sina.weibo.streamservice;

import android.content.Context;

import com.sina.weibo.streamservice.constract.ICategory;

import java.util.ArrayList;
import java.util.List;

public class StreamContextBuilder {

    private List<ICategory> mCategories = new ArrayList<>();
    private Context mContext;

    private StreamContextBuilder(Context context) {
        mContext = context;
    }

    public StreamContext build() {

        // Throws if the context does not resolve to an Activity; the list is passed by reference,
        // so categories registered after build also reach the context.
        StreamContext fromActivity = StreamContext.fromActivity(mContext);
        fromActivity.initCategoryList(mCategories);
        return fromActivity;
    }

    public static StreamContextBuilder create(Context context) {
        return new StreamContextBuilder(context);
    }

    public StreamContextBuilder registerCategory(ICategory attach) {
        mCategories.add(attach);
        return this;
    }
}
