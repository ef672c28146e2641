/*
 * Lets a web page pick pictures from the device and returns them either as local resource URIs or
 * as one Base64 string. startAction reads the request JSON and registers a browser listener. If
 * external storage is accessible, it then opens the picture chooser with request code
 * CHOICE_PIC_ACTION. The listener passes the chooser's result to onAlbumResultAction, which fails,
 * cancels, or starts LoadImageTask on a low-priority IO queue. That task shrinks large pictures
 * through cutPic and builds the response off the main thread, then reports it from onPostExecute.
 * The fields domain and isReturnResIds are set in startAction and read later by the task.
 */
package com.sina.wbsupergroup.jsbridge.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.jsbridge.JSBridgeStatusCode;
import com.sina.wbsupergroup.jsbridge.core.AbstractJSBridgeAction;
import com.sina.wbsupergroup.jsbridge.interfaces.BrowserEventListener;
import com.sina.wbsupergroup.jsbridge.local.LocalWebResource;
import com.sina.wbsupergroup.jsbridge.local.LocalWebResourceManager;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeInvokeMessage;
import com.sina.wbsupergroup.jsbridge.models.JSBridgeResponseResult;
import com.sina.wbsupergroup.jsbridge.utils.JSBridgeUtils;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.Base64;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.model.PicInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择图片
 */

public class PickImageAction extends AbstractJSBridgeAction {
    /**
     * Set from the request's "return_ids" flag and forced on when more than one picture is
     * allowed. It is copied into LoadImageTask to choose resource ids over Base64.
     */
    private boolean isReturnResIds;
    /**
     * Requesting domain from the request JSON; it is used when generating each local resource URI
     * in handleIds, so it must be set before the task runs.
     */
    private String domain;


    /**
     * Bundle keys shared with the picture chooser: the selection limit, the detail flag, and the
     * result extra that holds the chosen PicInfo list.
     */
    public static final String MAX_PIC = "pic_selected_max";
    public final static String PIC_SELECT = "composer_pic_select";
    public final static String SHOW_DETAIL = "show_detail";
    /**
     * Request code that lets the listener's onActivityResult match the chooser's result to this
     * action.
     */
    public final static int CHOICE_PIC_ACTION = 1001;

    @Override
    public void startAction(final Activity activity, JSBridgeInvokeMessage msg) {
        String params = msg.getParams();
        if (TextUtils.isEmpty(params)) {
            setFailureResult(JSBridgeStatusCode.STATUS_CODE_NO_RESULT, "params is empty");
            return;
        }
        JSONObject requestParams = null;
        // A malformed params string is swallowed here; requestParams stays null and the defaults
        // below are used: one picture, no crop, no filter.
        try {
            requestParams = new JSONObject(params);
        } catch (Exception e) {
        }
        boolean enableCrop = false; //图片裁剪标志位
        boolean enableFilter = false; //图片滤镜标志位
        int maxSize = 1; //最大允许的图片个数
        if (requestParams != null) {
            domain = requestParams.optString("domain"); //请求许可的域名
            // optInt yields 0 when "count" is absent, and the clamp below raises that to 1.
            maxSize = requestParams.optInt("count");
            enableFilter = requestParams.optBoolean("filter");
            enableCrop = requestParams.optBoolean("crop");
            isReturnResIds = requestParams.optBoolean("return_ids");
        }

        // The Base64 path writes a single "base64" key, so any count above one switches to
        // resource ids; e.g. count 3 with return_ids false still returns ids.
        if (maxSize > 1 && !isReturnResIds) {
            isReturnResIds = true;
        }

        if (maxSize < 1) {
            maxSize = 1;
        }

        // Registered before the chooser opens, so that its result, delivered through the browser's
        // onActivityResult, comes back here; other request codes are ignored.
        addBrowserEventListener(new BrowserEventListener() {

            @Override
            public void onEvent(int eventCode, Bundle bundle) {

            }

            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == CHOICE_PIC_ACTION) {
                    onAlbumResultAction(activity, resultCode, data);
                }
            }
        });

        // 判断一下是否有读写外部存储的权限
        if(JSBridgeUtils.canAccessExternalStorage(activity)){
            openImagePicker(activity, maxSize, enableFilter, enableCrop);
        } else {
            // Without storage access the chooser is never opened and the call fails with a
            // service-forbidden status.
            setFailureResult(JSBridgeStatusCode.STATUS_CODE_SERVICE_FORBIDDEN, "service for selected domain is denied");
        }
    }

    /**
     * Maps the chooser outcome to a result. RESULT_OK with a non-empty list loads the pictures,
     * and RESULT_OK with no pictures fails as no-result. Any other outcome, including null data,
     * is reported as cancelled.
     */
    private void onAlbumResultAction(final Activity activity, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {

            ArrayList<PicInfo> list = data.getParcelableArrayListExtra(PIC_SELECT);
            if (list == null || list.size() == 0) {
                JSBridgeResponseResult result = new JSBridgeResponseResult();
                result.setFailed(true);
                result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_NO_RESULT);
                result.setErrorMessage("no result");
                setResultAndFinish(result);
            } else {
                loadImage(activity, list);
            }
        } else {
            setCancelledResult();
        }
    }

    /**
     * Queues the list on the low-priority IO business queue tagged "load_image"; the result is set
     * later from onPostExecute, not here.
     */
    private void loadImage(Context activity, ArrayList<PicInfo> list) {
        PickImageAction.LoadImageTask task = new PickImageAction.LoadImageTask(activity, list, isReturnResIds);
        ConcurrentManager.getInsance().execute(task, AsyncUtils.Business.LOW_IO, "load_image");
    }


    // 调用图片选择器
    private void openImagePicker(Activity activity, int maxCount, boolean enableFilter, boolean enableCrop) {
        Bundle bundle = new Bundle();
        bundle.putInt(PickImageAction.MAX_PIC, maxCount);
        bundle.putBoolean(PickImageAction.SHOW_DETAIL, true);
        // WeiboContext activities navigate through the context-aware router call, and others use
        // navigationNormally. Both use the same request code so the listener can match the result.
        if (activity instanceof WeiboContext) {
            Router.getInstance().build("/picchoice")
                    .animation(R.anim.slide_bottom_in, R.anim.fake)
                    .with(bundle)
                    .requestCode(CHOICE_PIC_ACTION)
                    .navigation((WeiboContext)activity);
        } else {
            Router.getInstance().build("/picchoice")
                    .animation(R.anim.slide_bottom_in, R.anim.fake)
                    .with(bundle)
                    .requestCode(CHOICE_PIC_ACTION)
                    .navigationNormally(activity);

        }
    }


    /**
     * Writes a downscaled JPEG copy of a large picture into the cache dir and stores its path in
     * info.scalePath; pictures flagged original are left untouched. It runs on the task's
     * background thread, and any exception is only logged, which leaves scalePath as it was.
     */
    private void cutPic(PicInfo info, Context activity) {
        if (info != null) {
            if (info.original) {
                return;
            }
            FileOutputStream outStream = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode fills only outWidth and outHeight and allocates no pixels.
                options.inJustDecodeBounds = true; //这个属性设置为true只读边不读内容
                BitmapFactory.decodeFile(info.originalPath, options);
                Bitmap bitmap = null;
                int height = options.outHeight;
                int limitPx = 1500;  //最大长宽均为1500px
                // Only pictures wider or taller than 1500 px are resampled. The rate comes from
                // the width alone and is truncated. For example, 3000 px wide gives 2.0, so 2;
                // 2000 px wide gives 1.33, so 1. A picture 1000 px wide and 4000 px tall gives
                // 0.67, which is raised to 1, so it is re-encoded at full size.
                if (options.outWidth > limitPx || options.outHeight > limitPx) {
                    int width = options.outWidth;
                    float sampleSize = (width / (float) limitPx);
                    if (sampleSize < 1) {
                        sampleSize = 1;
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = (int) sampleSize;//设置采样率
                    bitmap = BitmapFactory.decodeFile(info.originalPath, options);

                    //生成缩放后的文件
                    String cutFileName = Calendar.getInstance().getTimeInMillis() + "cut.jpg";
                    File dirFile = new File(activity.getCacheDir().getPath());
                    dirFile.mkdirs();
                    String path = activity.getCacheDir().getPath();
                    File file = new File(path + "/" + cutFileName);
                    file.createNewFile();
                    outStream = new FileOutputStream(file);
                    // Encodes as JPEG at quality 80; scalePath is set only when the written file
                    // exists and is non-empty.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream); //图片质量
                    outStream.flush();
                    if (file.exists() && file.length() > 0) {
                        info.scalePath = file.getPath();
                    }
                }
                // When no scaled file was written, because the picture is small or the output is
                // empty, scalePath falls back to the original file. An exception thrown before
                // this point skips the fallback.
                if (TextUtils.isEmpty(info.scalePath)) {
                    info.scalePath = info.originalPath;
                }
            } catch (Exception e) {
                LogUtils.v("PickImageAction", "压缩失败" + e.toString());
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds the JS response for the chosen pictures in doInBackground and reports it on the main
     * thread in onPostExecute. It keeps the isReturnResIds value captured at creation and reads
     * domain and cutPic from the enclosing action.
     */
    private class LoadImageTask extends ExtendedAsyncTask<Void, Void, JSBridgeResponseResult> {

        private Context activity;
        private ArrayList<PicInfo> picList;
        private boolean isReturnResIds;

        public LoadImageTask(Context activity, ArrayList<PicInfo> picList, boolean isReturnResIds) {
            this.activity = activity;
            this.picList = picList;
            this.isReturnResIds = isReturnResIds;
        }

        @Override
        protected JSBridgeResponseResult doInBackground(Void... voids) {
            JSBridgeResponseResult result = new JSBridgeResponseResult();
            if (!isReturnResIds) {
                handleBase64(result);

            } else {
                handleIds(result);
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSBridgeResponseResult result) {
            setResultAndFinish(result);
        }

        /**
         * Builds a "resource_ids" array with one local resource URI per picture, in chooser order,
         * each registered as image/jpg under the request's domain. A JSON error turns the result
         * into a no-result failure.
         */
        private void handleIds(JSBridgeResponseResult result) {
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < picList.size(); i++) {
                PicInfo info = picList.get(i);
                cutPic(info, activity);
                String outPutPicPath = info.getOutPutPicPath();
                LocalWebResource localWebResource = new LocalWebResource();
                localWebResource.setLocalPath(outPutPicPath);
                localWebResource.setMimeType("image/jpg");
                localWebResource.setEncodeing("");

                String localWebResourceUri = LocalWebResourceManager.getInstance().generateLocalWebResourceUri(localWebResource, domain);
                ids.add(localWebResourceUri);
            }
            result.setFailed(false);
            result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_OK);
            JSONObject params = new JSONObject();
            JSONArray array = new JSONArray();
            for (int j = 0; j < ids.size(); j++) {
                array.put(ids.get(j));
            }
            try {
                params.put("resource_ids", array);
                result.setParams(params);
            } catch (JSONException e) {
                LogUtils.e(e);
                result.setFailed(true);
                result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_NO_RESULT);
                result.setErrorMessage(e.getMessage());
            }
        }

        /**
         * Puts each readable picture's bytes under the one "base64" key, so with several pictures
         * the last readable one is what is returned. If no picture is readable, this method never
         * sets the result's failure or status fields.
         */
        private void handleBase64(JSBridgeResponseResult result) {
            JSONObject params = new JSONObject();
            for (int i = 0; i < picList.size(); i++) {
                PicInfo info = picList.get(i);
                cutPic(info, activity);
                byte[] bytes = JSBridgeUtils.getBytes(info.getOutPutPicPath());
                if (bytes != null) {
                    try {
                        params.put("base64", new String(Base64.encode(bytes)));
                        result.setParams(params);
                        result.setFailed(false);
                        result.setStatusCode(JSBridgeStatusCode.STATUS_CODE_OK);
                    } catch (JSONException ignored) {
                    }
                }
            }
        }
    }
}
