/*
 * Keeps emotion state in static fields. One part is a most-recent-first list of used emotions,
 * loaded from the emotion database and written back to it. The other is a background task that
 * fetches a remote package list, downloads and unzips newer packages, and parses each package's
 * JSON file. addToRecentEmotion changes the recent list under the class lock, and
 * addRecentEmotionToDB copies it under that same lock before replacing the stored rows. The remote
 * task compares the server version with the one kept in shared preferences, saves the parsed
 * packages through the storage manager, reinstalls the local source, and only then records the new
 * version.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.FileUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.db.DBManager;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.NetUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class EmotionHelper {
    private static final String DEFAULT_EMOTION_ID = "com.sina.internal";
    private static final long DEFAULT_EMOTION_VERSION = 1L;
    private static final int MAX_RECENT_EMOTION_COUNT = 20;
    public static final int CONFIG_EMOTION_INITIAL_RESID = 0x7FF00000;
    private static final String KEY_REMOTE_EMOTION_VERSION = "remote_emotion_version";
    // 用于记录默认的表情包版本号
    private static final String KEY_DEFAULT_EMOTION_VERSION = "default_emotion_version";
    private static final String KEY_COMPOSER_EMOTICON_VERSION = "key_composer_emoticon_version";
    // shared preferences  file name
    private static String SP_NAME = "emotionSp";
    public static final String TYPE_RECENT = "com.sina.recent";
    public static HashMap<String, Emotion> EMOTION_ANALYSE_SOURCE = new HashMap<>();
    public static SparseArray<Emotion> EMOJI_ANALYSE_SOURCE = new SparseArray<>();
    public static ArrayList<EmotionPackage> EMOTION_PANEL_SOURCE = new ArrayList<EmotionPackage>();
    public static ArrayList<EmotionPackage> EMOTION_PANEL_SERVICE_SOURCE = new ArrayList<EmotionPackage>();
    /**
     * Ordered most recent first and capped at MAX_RECENT_EMOTION_COUNT; LoadRecentEmotionFromDB
     * replaces the whole reference rather than filling it.
     */
    public static ArrayList<Emotion> RECENT_EMOTIONS = new ArrayList<Emotion>();
    /**
     * Set while a LoadRemoteEmotionTask body runs, so a second task that starts meanwhile returns
     * at once instead of downloading the same packages again.
     */
    private static AtomicBoolean mIsRunning = new AtomicBoolean(false);

    /**
     * 从数据库加载最近使用的表情
     */
    public static void LoadRecentEmotionFromDB() {
        // Takes whatever the DAO returns and casts it to ArrayList; the rows carry the positions
        // written by addRecentEmotionToDB.
        RECENT_EMOTIONS = (ArrayList<Emotion>) AppCore.getInstance().getAppManager(DBManager.class).getDatabase(EmotionDataBase.class, "emotion").getEmotionDao().getEmotion();
    }

    /**
     * 添加最近使用表情
     */
    public static synchronized void addToRecentEmotion(Emotion emotion) {
        // Every entry equal to the new one is removed first, so reusing an emotion moves it to the
        // front instead of listing it twice.
        Iterator<Emotion> iterator = RECENT_EMOTIONS.iterator();
        while (iterator.hasNext()) {
            Emotion emotion1 = iterator.next();
            boolean isEqual = emotion.equals(emotion1);
            if (isEqual) {
                iterator.remove();
            }
        }
        RECENT_EMOTIONS.add(0, emotion);
        // After the insert the list holds at most 21 items; for example, 20 distinct entries plus
        // a new one gives 21, and the item at index 20, the oldest, is dropped.
        if(RECENT_EMOTIONS.size() > MAX_RECENT_EMOTION_COUNT){
            RECENT_EMOTIONS.remove(RECENT_EMOTIONS.get(MAX_RECENT_EMOTION_COUNT));
        }

    }

    /**
     * 是否有最近使用的表情
     */
    public static boolean IsHasRecentEmotions() {
        return RECENT_EMOTIONS != null && RECENT_EMOTIONS.size() > 0;
    }

    public static void addRecentEmotionToDB(){
        // Runs on a background executor. It deletes every stored row and then writes the current
        // list, so the table ends up matching the in-memory order.
        ConcurrentManager.getInsance().execute(new Runnable() {
            @Override
            public void run() {
                DBManager dbManager = AppCore.getInstance().getAppManager(DBManager.class);
                EmotionDao emotionDao = dbManager.getDatabase(EmotionDataBase.class, "emotion").getEmotionDao();

                List<Emotion> emotion = emotionDao.getEmotion();
                if (emotion != null && emotion.size() > 0) {
                    for (Emotion item : emotion) {
                        emotionDao.deleteEmotion(item);
                    }
                }
                final ArrayList<Emotion> recent;
                // Copies the list under the class lock that addToRecentEmotion holds, so the
                // insert loop below never walks a list that is being changed.
                synchronized (EmotionHelper.class) {
                    recent = RECENT_EMOTIONS == null ? null : new ArrayList<Emotion>(RECENT_EMOTIONS);
                }
                if(recent != null && recent.size() > 0){
                    for(int i = 0; i< recent.size(); i++){
                        Emotion emotion1 = recent.get(i);
                        // Stores the index, so position 0 is the most recently used emotion.
                        emotion1.setPosition(i);
                        emotionDao.insert(emotion1);
                    }
                }
            }
        });
    }

    /**
     * 判断表情包中是否有表情
     *
     * @return 是否有表情
     */
    public static boolean isHasEmotions(EmotionPackage ep) {
        if (ep == null) {
            return false;
        }
        ArrayList<Emotion> emotions = ep.getEmotions();
        return emotions != null && emotions.size() > 0;
    }

    /**
     * Performs the remote update on a worker thread after getRemoteEmotion schedules it; its
     * result is always null, and the effects are the saved packages and the stored version.
     */
    private static class LoadRemoteEmotionTask extends ExtendedAsyncTask<Object, Object, ArrayList<EmotionPackage>> {
        private String newVersion;

        public LoadRemoteEmotionTask(String newVersion) {
            this.newVersion = newVersion;
        }

        @Override
        protected void onPostExecute(ArrayList<EmotionPackage> emotionPackages) {
            super.onPostExecute(emotionPackages);

        }

        /**
         * 更新默认表情包的版本号
         */
        private void updateDefaultEmotionVersion(EmotionPackage ep, SharedPreferences sp){
            String id = ep.getPackageId();
            // Only the built-in package gets its version recorded; for package version 3 the
            // stored value is com.sina.internal_3.
            if(!"com.sina.internal".equals(id)){
                return;
            }
            String calDefaultVersion = createDefaultEmotionVersion(id, ep.getVersion());
            sp.edit().putString(KEY_DEFAULT_EMOTION_VERSION, calDefaultVersion).commit();
        }

        @Override
        protected ArrayList<EmotionPackage> doInBackground(Object... params) {
            // Allows one run at a time: if another task already holds the flag, this one returns
            // null without touching the network.
            if (!mIsRunning.compareAndSet(false, true)) {
                return null;
            }

            SharedPreferences sp = getEmotionSP();
            if (sp == null) {
                // The flag has to be cleared on this early exit, or every later run would stop at
                // the check above.
                mIsRunning.set(false);
                return null;
            }
            final RequestParam.Builder requestParamBuilder = new RequestParam.Builder()
                    .setHostCode(RequestParam.HOSTCODE_MAPI)
                    .setUrl("https://emotions.example/operation/emotions")
                    .disableCheckUserValid();
            requestParamBuilder.addGetParam("type", 1);
            try {
                String responseString = AppCore.getInstance().getAppManager(NetWorkManager.class).get(requestParamBuilder.build()).getString();
                EmotionRemoteInfo info = new EmotionRemoteInfo(responseString);
                long remoteVersion = sp.getLong(KEY_REMOTE_EMOTION_VERSION, 0);
                LogUtils.v("weiboliteemotion", "本地版本 " + remoteVersion);
                // The stored version defaults to 0, and a response with no info or version also
                // parses as 0, so in that case nothing is downloaded.
                if (info.version > remoteVersion) {
                    if (info.packages != null && !info.packages.isEmpty()) {
                        LogUtils.v("weiboliteemotion", "下载版本  " + info.version);
                        ArrayList<EmotionPackage> emotionPackages = new ArrayList<EmotionPackage>();
                        for (EmotionRemotePackage erp : info.packages) {
                            final String downloadUrl = erp.download_url;
                            if (TextUtils.isEmpty(downloadUrl)) {
                                continue;
                            }
                            File pathFile = Utils.getContext().getExternalFilesDir(null);
                            String path = pathFile.getAbsolutePath() + "/sina/weibochaohua/emotion/";
                            // Skips ids that resolve outside the emotion folder, such as ones that
                            // climb out with "..".
                            if (!isInsideFolder(new File(path), new File(path, erp.id))) {
                                continue;
                            }

                            File downloadFile = NetUtils.downloadZip(downloadUrl, path, erp.id);
                            // One failed download drops every package collected so far and ends
                            // the loop. Nothing is saved and the stored version stays old, so a
                            // later run tries again.
                            if (downloadFile == null || downloadFile.length() <= 0) {
                                emotionPackages.clear();
                                break;
                            }

                            // Before unzipping, clears any existing entry at the download path
                            // joined with the id.
                            deleteSubFile(downloadFile, erp.id);
                            try {
                                String targetPath = FileUtils.upZipEmotionFile(downloadFile);
                                EmotionPackage ep = parseJsonFile(targetPath);
                                FileUtils.delete(downloadFile.getAbsolutePath());
                                if (ep != null) {
                                    emotionPackages.add(ep);
                                    updateDefaultEmotionVersion(ep, sp);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (emotionPackages.size() > 0) {
                            StorageManager storageManager = getStorageManager();
                            if (storageManager != null) {
                                // KEEP is passed as the storage strategy for the list saved under
                                // the remoteEmotion key.
                                storageManager.save(emotionPackages, "wcffemotion", "remoteEmotion", StorageManager.STRATEGY.KEEP);
                            }
                            EmotionLocalSource.reInstall();
                            // Written after the save and the reinstall, so if either throws, the
                            // old version stays and the next run downloads again.
                            sp.edit().putLong(KEY_REMOTE_EMOTION_VERSION, info.version).commit();
                        }
                    }
                }
            } catch (Throwable tr) {
                LogUtils.v("weibolite", tr.toString());
            }

            // Also reached after the catch, so an exception in the request, download or parsing
            // still releases the flag.
            mIsRunning.set(false);
            return null;
        }
    }

    private static SharedPreferences getEmotionSP() {
        StorageManager storageManager = getStorageManager();
        if (storageManager == null) {
            return null;
        }
        return storageManager.getSharedPreferences(SP_NAME);
    }

    private static String createDefaultEmotionVersion(final String id, final long version){
        return id + "_" + String.valueOf(version);
    }

    private static StorageManager getStorageManager() {
        return AppCore.getInstance().getAppManager(StorageManager.class);
    }

    public static void deleteSubFile(File zipFile, String id) {
        File file = new File(zipFile.getAbsolutePath() + "/" + id);
        if (!isInsideFolder(zipFile, file)) {
            return;
        }
        if (file.exists() == true) {
            FileUtils.deleteFiles(file);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is appended
     * so that neither the base itself nor a sibling that shares its prefix counts as inside; an IO
     * failure counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // For example, base /a/emotion and target /a/emotion/../x resolve to /a/emotion and
            // /a/x, which gives false.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static void getRemoteEmotion(final long delayTime, final String version) {
        LoadRemoteEmotionTask loadEmotionTask = new LoadRemoteEmotionTask(version);
        // The delay is in milliseconds, and the task runs on the LOW_IO business queue.
        ConcurrentManager.getInsance().schedule(loadEmotionTask, delayTime, TimeUnit.MILLISECONDS, AsyncUtils.Business.LOW_IO, null);
    }

    public static boolean isRecentEmotionPackage(EmotionPackage source) {
        if (source == null) {
            return false;
        }

        if (TYPE_RECENT.equals(source.getPackageId())) {
            return true;
        }

        return false;
    }

    public static boolean isConfigEmotion(Integer resId) {
        // Only -1 counts; any other id, 0 included, returns false.
        if (resId == -1) {
            return true;
        }
        return false;
    }

    /**
     * Joins the file's lines with no line breaks in between. A missing or unreadable file is only
     * printed and gives an empty string or the text read before the error, never null.
     */
    public static String getJsonString(String targetPath, String name) {
        StringBuilder sb = null;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            sb = new StringBuilder();
            File file = new File(targetPath + "/" + name);
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String strLine = br.readLine();
            while (strLine != null) {
                sb.append(strLine);
                strLine = br.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception e) {
                }
            }
        }
        return sb.toString();
    }

    public static String getJsonFileName(String path, String name) {
        File root = new File(path);
        File[] files = root.listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                // Returns the first name that contains the given text. listFiles has no fixed
                // order, so with several matches the chosen file can vary; an empty or unlistable
                // folder gives an empty string.
                if (file.getName().contains(name)) {
                    return file.getName();
                }
            }
        }
        return "";
    }

    public static EmotionPackage parseJsonFile(String path) {
        EmotionPackage emotionPackage = null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Looks inside the unzipped folder for a file whose name contains "json".
        String jsonString = getJsonString(path, new String(getJsonFileName(path, "json")));
        try {
            emotionPackage = new EmotionPackage(jsonString, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emotionPackage;
    }

    public static Drawable getConfigEmotionDrawable(Emotion emotion) {
        String path = emotion.getLocalPath();
        Drawable drawable = null;
        if (!TextUtils.isEmpty(path)) {
            // Decodes the image straight from the local file path; an empty path leaves the result
            // null.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            drawable = new BitmapDrawable(bitmap);
        }
        return drawable;
    }

    public static String subEmotionString(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.contains("[")) {
                // Drops the first and last characters whenever a bracket appears anywhere in the
                // text; for example, [smile] becomes smile.
                return text.substring(1, text.length() - 1);
            }
        }
        return text;
    }

    public static EmotionPackage getRecentEmotionPackage(Context context) {
        EmotionPackage emotionPackage = new EmotionPackage();
        emotionPackage.setPackageId(TYPE_RECENT);
        emotionPackage.setDisplayOnly(false);
        // A shallow copy, so later changes to RECENT_EMOTIONS do not change this package's list.
        // The id set above is the one isRecentEmotionPackage checks for.
        emotionPackage.setEmotions((ArrayList<Emotion>) (RECENT_EMOTIONS.clone()));
        emotionPackage.setName("emotion_recent");
        return emotionPackage;
    }
}
