package com.sina.weibo.unifypushsdk;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Run when push starts: brings the server's binding of this device up to date, binding again
 * when the gdid or the user changed or a day has passed.
 */
class RegisterPushTask extends AsyncTask<Void, Void, Void> {
    private final Context context;

    RegisterPushTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        PushCenter.getInstance(context).refreshBindIfNeeded();
        return null;
    }
}
