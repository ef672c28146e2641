/*
 * Asks the server for a newer app version and shows an upgrade window anchored to a given view. A
 * prompt is shown at most once per day. upgradeVersion first checks a date-stamped record in
 * SharedPreferences, then runs UpgradeTask. That task posts the request off the main thread
 * through the app's NetWorkManager and parses the reply into UpgradeVersionInfo. Back on the main
 * thread, a success code with a download URL shows the window and stores today's date with the
 * flag set. After that, later calls on the same day return early.
 */
package com.sina.wbsupergroup.main.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.wbsupergroup.foundation.account.task.BaseAsyncTask;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.foundation.upgrade.UpgradeVersionInfo;
import com.sina.wbsupergroup.foundation.upgrade.UpgradeVersionWindow;
import com.sina.wbsupergroup.main.frame.manager.GooglePlayServiceMananger;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeManager {
    
    /**
     * Preferences file name. writeToSP clears this whole file before each write, so it only ever
     * holds the "upgrade" key.
     */
    private static final String SPNAME = "UPGRADE";
    /**
     * Record stored as Gson JSON under the "upgrade" key: the day in yyyyMMdd form and whether a
     * prompt was shown that day.
     */
    private class UpgradeModel {
        private String mDate;
        private boolean isAlreadyUpgrade;
        
        public UpgradeModel(String date, boolean alreadyUpgrade) {
            mDate = date;
            isAlreadyUpgrade = alreadyUpgrade;
        }
        
        public String getmDate() {
            return mDate;
        }
        
        public boolean isAlreadyUpgrade() {
            return isAlreadyUpgrade;
        }
        
        public void setAlreadyUpgrade(boolean alreadyUpgrade) {
            isAlreadyUpgrade = alreadyUpgrade;
        }
        
        public void setmDate(String mDate) {
            this.mDate = mDate;
        }
    }
    
    private View anchorView;
    private Context mContext;
    /**
     * Kept after upgradeVersion so this manager still references the running task and the shown
     * window.
     */
    private UpgradeTask upgradeTask;
    private UpgradeVersionWindow upgradeVersionWindow;
    
    
    /**
     * The context must be an AbstractActivity because upgradeVersion casts it to one when creating
     * the task. Any other Context fails there with ClassCastException.
     */
    public UpgradeManager(Context context, View anchor) {
        mContext = context;
        anchorView = anchor;
    }
    
    
    /**
     * 执行升级操作
     *
     */
    
    public void upgradeVersion() {
        // Skips the request entirely when today's record says a prompt was already shown.
        if (isAlreadyUpgrade()) {
            return;
        }
        // Google Play services availability goes out as the query parameter sup_gp: 1 when
        // available, 0 otherwise.
        int isGPAvailable = GooglePlayServiceMananger.isGPAvailable(mContext) ? 1 : 0;
        RequestParam.Builder mRequestParam = new RequestParam.Builder(mContext)
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .addGetParam("sup_gp", isGPAvailable);
        
        upgradeTask = new UpgradeTask(((AbstractActivity) mContext), mRequestParam);
        upgradeTask.execute();
    }
    
    private UpgradeVersionInfo test11() {
        AssetManager manager = mContext.getResources().getAssets();
        UpgradeVersionInfo upgradeVersionInfo = null;
        try {
            InputStream inputStream = manager.open("test11.json");
            byte[] bytes = new byte[inputStream.available()];
            while (inputStream.read(bytes) != -1) {
                
            }
            String data = new String(bytes);
            JSONObject json = new JSONObject(data);
            upgradeVersionInfo = new UpgradeVersionInfo(json);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return upgradeVersionInfo;
    }
    
    /**
     * Runs on the background thread. Returns null when no NetWorkManager is registered, or when
     * any throwable other than APIException or JSONException occurs. Those two exceptions are
     * rethrown to the caller.
     */
    private UpgradeVersionInfo doUpgradeTask(RequestParam.Builder builder)
            throws APIException, JSONException {
        try {
            NetWorkManager netWorkManager =
                    AppCore.getInstance().getAppManager(NetWorkManager.class);
            if (netWorkManager == null) {
                return null;
            }
            String requestUrl = "https://chaohua.example/version";
            String data = netWorkManager
                    .post(builder
                            .setUrl(requestUrl)
                            .build())
                    .getString();
            
            UpgradeVersionInfo upgradeVersionInfo =
                    new UpgradeVersionInfo(data);
            return upgradeVersionInfo;
        } catch (Throwable throwable) {
            if (throwable instanceof APIException) {
                throw (APIException) throwable;
            } else if (throwable instanceof JSONException) {
                throw (JSONException) throwable;
            } else {
                throwable.printStackTrace();
            }
            return null;
        }
    }
    
    private class UpgradeTask
            extends BaseAsyncTask<RequestParam, Void, UpgradeVersionInfo> {
        
        private RequestParam.Builder mRequestParam;
        
        public UpgradeTask(AbstractActivity activity, RequestParam.Builder builder) {
            super(activity);
            mRequestParam = builder;
        }
        
        @Override
        protected UpgradeVersionInfo doInBackground(RequestParam... params) {
            UpgradeVersionInfo upgradeVersionInfo = null;
            try {
                upgradeVersionInfo = doUpgradeTask(mRequestParam);
            } catch (APIException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return upgradeVersionInfo;
        }
        
        @Override
        protected void onPostExecute(UpgradeVersionInfo upgradeVersionInfo) {
            super.onPostExecute(upgradeVersionInfo);
            if (upgradeVersionInfo == null) {
                return;
            }
            int code = upgradeVersionInfo.getCode();
            if (code == 100000
                    && upgradeVersionInfo.getDownloadUrl() != null
                    && upgradeVersionInfo.getDownloadUrl().length() != 0) {
                upgradeVersionWindow = new UpgradeVersionWindow(mContext.getSourceContext());
                upgradeVersionWindow.showUpgrade(upgradeVersionInfo, anchorView);
                // Stamping today with true is what makes isAlreadyUpgrade return true for the rest
                // of the day.
                writeToSP(new UpgradeModel(assembleDate(new Date()), true));
            }
        }
    }
    
    
    /**
     * 判断今天是否已经升级过了
     */
    private boolean isAlreadyUpgrade() {
        // With no stored record, this writes today's date with the flag false and allows the
        // check. A record from an earlier day also allows the check but is not rewritten here.
        // Only a record dated today returns its stored flag.
        UpgradeModel upgradeModel = readFromSP();
        if (upgradeModel == null) {
            writeToSP(new UpgradeModel(assembleDate(new Date()), false));
            return false;
        } else {
            if (upgradeModel.getmDate() == null) {
                return false;
            }
            if (!isToday(upgradeModel.getmDate())) {
                return false;
            }
            return upgradeModel.isAlreadyUpgrade();
        }
    }
    
    private boolean isToday(String date) {
        if(date == null || date.length() == 0) {
            return false;
        }
        return date.equals(assembleDate(new Date()));
    }
    
    /**
     * Formats the date as yyyyMMdd with zero padding. Calendar.MONTH counts from 0, hence the +1.
     * For example, month 3 and day 7 append "03" and "07" after the year.
     */
    private String assembleDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String string = "";
        int year = calendar.get(Calendar.YEAR);
        string = string + year;
        int month = calendar.get(Calendar.MONTH) + 1;
        string = string + (month < 10 ? "0" + month : "" + month);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        string = string + (day < 10 ? "0" + day : "" + day);
        return string;
    }
    
    private void writeToSP(UpgradeModel upgradeModel) {
        if (upgradeModel == null) {
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        // clear() drops every key in the file, so only the new record survives. apply() writes to
        // disk asynchronously.
        editor.clear();
        editor.putString("upgrade", gson.toJson(upgradeModel));
        editor.apply();
    }
    
    /**
     * Returns null when no record was ever written.
     */
    private UpgradeModel readFromSP() {
        SharedPreferences sp = mContext.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        String upgrade = sp.getString("upgrade", null);
        if (upgrade == null) {
            return null;
        } else {
            Gson gson = new Gson();
            UpgradeModel upgradeModel = gson.fromJson(upgrade, new TypeToken<UpgradeModel>() {
            }.getType());
            return upgradeModel;
        }
        
    }
    
}
