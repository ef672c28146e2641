/*
 * A request flows from IRequestParam through buildUrl, which resolves the address and appends the
 * query parameters, and through newRequest, which adds the headers. It is then sent either as a
 * GET or as a POST with a body from buildBody, and execute runs it on the one lazily built client,
 * wrapping the still-open Response together with the request's user id. Transport IOExceptions are
 * rethrown unchanged but undeclared through sneaky. get and post only check for API errors; the
 * typed calls check and then parse; the async calls do the same on the IO pool and post the
 * outcome to the main thread.
 */
package com.sina.weibo.wcff.network.okhttp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.CompatWBContext;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.config.ConfigManagerCenter;
import com.sina.weibo.wcff.model.JsonDataObject;
import com.sina.weibo.wcff.network.ExceptionHandler;
import com.sina.weibo.wcff.network.ICall;
import com.sina.weibo.wcff.network.IRequestParam;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.IResult;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.base.BaseResponseHandler;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.statistics.StatisticInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The network on OkHttp. Every url goes where the server setting sends it
 * (ConfigManagerCenter.resolveUrl); the interceptors add the visitor login and user parameters
 * (UserInterceptor), the common parameters (CommonInterceptor) and keep one value per parameter
 * (CheckUrlInterceptor). The typed calls check the answer for an API error first
 * (ExceptionHandler) and parse it by the class's @Parser, or as a JsonDataObject.
 */
public class OKHttpNetWorkManager implements NetWorkManager {
    /**
     * Applied separately to connecting, reading and writing.
     */
    private static final long TIMEOUT_SECONDS = 30;

    /**
     * Volatile so that the double-checked creation in getClient publishes a fully built client to
     * every thread.
     */
    private volatile OkHttpClient mClient;
    /**
     * Shared by async deliveries and by the global errors that frontContext defers.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void init() {
        // Builds the client up front; without init, the first request builds it.
        getClient();
    }

    private OkHttpClient getClient() {
        if (mClient == null) {
            synchronized (this) {
                if (mClient == null) {
                    // OkHttp runs application interceptors in the order they were added, so
                    // CheckUrlInterceptor sees the parameters the two before it added.
                    mClient = new OkHttpClient.Builder()
                            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .addInterceptor(new UserInterceptor())
                            .addInterceptor(new CommonInterceptor())
                            .addInterceptor(new CheckUrlInterceptor())
                            .build();
                }
            }
        }
        return mClient;
    }

    private HttpUrl buildUrl(IRequestParam param) {
        String url = ConfigManagerCenter.getInstance().resolveUrl(param.getUrl());
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for text it can't read as an http or https url; the message
        // names the url as given, before resolving.
        if (httpUrl == null) {
            throw new IllegalArgumentException("Bad request url: " + param.getUrl());
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        Bundle params = param.getParams();
        if (params != null) {
            // addQueryParameter appends, so a key already present in the url appears twice at this
            // point; null values are skipped and the rest pass through String.valueOf, so page=2
            // and uid=null give only page=2.
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    builder.addQueryParameter(key, String.valueOf(value));
                }
            }
        }
        return builder.build();
    }

    private Request.Builder newRequest(IRequestParam param) {
        Request.Builder builder = new Request.Builder().url(buildUrl(param));
        Map<String, String> headers = param.headerParams();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header replaces any earlier header of the same name; an entry with a null name
                // or value is dropped.
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder;
    }

    private RequestBody buildBody(IRequestParam param) {
        Bundle post = param.postParams();
        Map<String, RequestParam.ValuePart<File>> files = param.files();
        Map<String, byte[]> bytes = param.byteArrays();
        byte[] raw = post == null ? null : post.getByteArray(RequestParam.KEY_PARAM_BODY_BYTE_ARRAY);
        boolean multipart = (files != null && !files.isEmpty()) || (bytes != null && !bytes.isEmpty());
        // The raw bytes alone become the body only when the Bundle holds nothing but them and
        // there are no files or byte arrays; bytes plus a field a=1, for example, fall through to
        // a multipart body with a file part and an a field.
        if (raw != null && !multipart && post.size() == 1) {
            // addBodyParam(byte[]) alone: the bytes are the body.
            return RequestBody.create(raw, MediaType.parse("application/octet-stream"));
        }
        // Raw bytes that share the body with anything else force multipart, since a form body
        // can't carry them.
        multipart |= raw != null;
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            if (post != null) {
                for (String key : post.keySet()) {
                    Object value = post.get(key);
                    if (value != null && !RequestParam.KEY_PARAM_BODY_BYTE_ARRAY.equals(key)) {
                        form.add(key, String.valueOf(value));
                    }
                }
            }
            return form.build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (raw != null) {
            // The raw bytes go into a part named file, with the file name file.
            body.addFormDataPart("file", "file", RequestBody.create(raw, MediaType.parse("application/octet-stream")));
        }
        if (post != null) {
            for (String key : post.keySet()) {
                Object value = post.get(key);
                // The raw-bytes key has already been sent as the file part, so it is skipped here.
                if (value != null && !RequestParam.KEY_PARAM_BODY_BYTE_ARRAY.equals(key)) {
                    body.addFormDataPart(key, String.valueOf(value));
                }
            }
        }
        if (files != null) {
            for (Map.Entry<String, RequestParam.ValuePart<File>> entry : files.entrySet()) {
                File file = entry.getValue().value;
                // A null or empty mime type falls back to application/octet-stream, and the part's
                // file name is the file's own name.
                String mime = TextUtils.isEmpty(entry.getValue().mimeType) ? "application/octet-stream" : entry.getValue().mimeType;
                body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(file, MediaType.parse(mime)));
            }
        }
        if (bytes != null) {
            for (Map.Entry<String, byte[]> entry : bytes.entrySet()) {
                // Each byte array uses its key as both the field name and the file name.
                body.addFormDataPart(entry.getKey(), entry.getKey(),
                        RequestBody.create(entry.getValue(), MediaType.parse("application/octet-stream")));
            }
        }
        return body.build();
    }

    private IResponse execute(IRequestParam param, Request request) {
        try {
            Response response = getClient().newCall(request).execute();
            // The response is handed on unread and still open; whoever reads it owns it, and
            // download closes it itself on a failing status.
            Bundle params = param.getParams();
            // the user the request speaks for: its uid, or the account a login names (u)
            String uid = params == null ? null : params.getString("uid", params.getString("u"));
            // uid is null when there are no params; getString falls back to u when uid is missing
            // or null.
            return new OKHttpResponse(response, uid);
        } catch (IOException e) {
            // The IOException leaves unwrapped; writing throw lets the compiler see that this
            // branch ends.
            throw sneaky(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneaky(Throwable e) throws E {
        throw (E) e;
    }

    /**
     * An answer that carries an API error (errno/errmsg, also in a 200 body) is thrown as the
     * ExceptionHandler's APIException; callers that only send count a throw as the failure.
     */
    @Override
    public IResponse get(IRequestParam requestParam) {
        IResponse response = doGet(requestParam);
        // Passes false here, where the typed parse paths pass true through checkError.
        ExceptionHandler.checkAIPException(frontContext(), response, false);
        return response;
    }

    @Override
    public IResponse post(IRequestParam requestParam) {
        IResponse response = doPost(requestParam);
        ExceptionHandler.checkAIPException(frontContext(), response, false);
        return response;
    }

    private IResponse doGet(IRequestParam requestParam) {
        return execute(requestParam, newRequest(requestParam).get().build());
    }

    private IResponse doPost(IRequestParam requestParam) {
        return execute(requestParam, newRequest(requestParam).post(buildBody(requestParam)).build());
    }

    /** Posts the raw bytes given as the body (RequestParam.Builder.addBodyParam(byte[])). */
    @Override
    public IResponse postPure(IRequestParam requestParam) {
        // Raw bytes, when present, make up the whole body and any other post fields are left out;
        // otherwise buildBody decides. No API error check is made on this path.
        Bundle post = requestParam.postParams();
        byte[] data = post == null ? null : post.getByteArray(RequestParam.KEY_PARAM_BODY_BYTE_ARRAY);
        RequestBody body = data == null ? buildBody(requestParam)
                : RequestBody.create(data, MediaType.parse("application/octet-stream"));
        return execute(requestParam, newRequest(requestParam).post(body).build());
    }

    @Override
    public void download(IRequestParam requestParam, String path) {
        // Uses doGet, so no API error check is made; only the HTTP outcome matters here.
        IResponse response = doGet(requestParam);
        if (!response.isSuccessful()) {
            ((OKHttpResponse) response).getRawResponse().close();
            throw sneaky(new IOException("HTTP " + response.getCode() + " for " + requestParam.getUrl()));
        }
        File target = new File(path);
        File parent = target.getParentFile();
        // Missing parent directories are created before the file is opened.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Response raw = ((OKHttpResponse) response).getRawResponse();
        // try-with-resources closes both the body stream and the file on every path; the copy runs
        // in chunks of 8192 bytes.
        try (InputStream in = raw.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // The target file is deleted, whether partly written or not, before the IOException is
            // rethrown.
            target.delete();
            throw sneaky(e);
        }
    }

    /**
     * An error that concerns the whole app (a refused session) goes to the screen in front. An
     * answer that comes while one screen hands over to the next (the first paused, the next not
     * yet resumed) goes to the next, the one in front when the main thread comes to it.
     */
    private WeiboContext frontContext() {
        Activity activity = Utils.getCurrentActivity();
        if (activity instanceof WeiboContext) {
            return (WeiboContext) activity;
        }
        // Otherwise, a new wrapper hands everything to a fresh CompatWBContext except global
        // errors.
        CompatWBContext app = new CompatWBContext();
        return new WeiboContext() {
            @Override
            public Activity getActivity() {
                return app.getActivity();
            }

            @Override
            public void handleGlobalThrowable(Throwable throwable) {
                // Posting puts off choosing the screen until the main thread runs this; if the
                // front activity at that point is not a WeiboContext, the error is dropped.
                mMainHandler.post(() -> {
                    Activity front = Utils.getCurrentActivity();
                    if (front instanceof WeiboContext) {
                        ((WeiboContext) front).handleGlobalThrowable(throwable);
                    }
                });
            }

            @Override
            public void statistic(StatisticInfo info) {
                app.statistic(info);
            }

            @Override
            public Context getSourceContext() {
                return app.getSourceContext();
            }

            @Override
            public void onPreNavigation(Bundle bundle) {
                app.onPreNavigation(bundle);
            }
        };
    }

    private void checkError(IResponse response) {
        ExceptionHandler.checkAIPException(frontContext(), response, true);
    }

    private <T> T parse(IResponse response, Type type) {
        // Errors are checked before parsing, so an API error is thrown before any object is built.
        checkError(response);
        return new BaseResponseHandler<T>().parse(response, type);
    }

    private <T extends JsonDataObject> T parseJsonData(IResponse response, Class<T> type) {
        checkError(response);
        try {
            // Needs a no-argument constructor that can be reached from here; a missing or
            // inaccessible one raises a ReflectiveOperationException, which is rethrown as
            // IllegalArgumentException.
            T result = type.getDeclaredConstructor().newInstance();
            result.initFromJsonString(response.getString());
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + type, e);
        }
    }

    @Override
    public <T extends JsonDataObject> T getSync(IRequestParam requestParam, Class<T> returnType) {
        // getSync and postSync fill a JsonDataObject from the body text, while get and post with a
        // class go through BaseResponseHandler instead.
        return parseJsonData(doGet(requestParam), returnType);
    }

    @Override
    public <T extends JsonDataObject> T postSync(IRequestParam requestParam, Class<T> returnType) {
        return parseJsonData(doPost(requestParam), returnType);
    }

    @Override
    public <T> T post(IRequestParam requestParam, Class<T> returnType) {
        return parse(doPost(requestParam), returnType);
    }

    @Override
    public <T> T get(IRequestParam requestParam, Class<T> returnType) {
        return parse(doGet(requestParam), returnType);
    }

    @Override
    public <T> ICall getAsync(IRequestParam requestParam, IResult<T> result) {
        return async(requestParam, result, false);
    }

    @Override
    public <T> ICall postAsync(IRequestParam requestParam, IResult<T> result) {
        return async(requestParam, result, true);
    }

    /** Runs the request on the IO pool; the result (parsed as IResult's type) comes on the main thread. */
    private <T> ICall async(final IRequestParam param, final IResult<T> result, final boolean post) {
        // A one-element array lets the anonymous classes share the flag; cancelling only stops
        // delivery, and the request itself still runs to its end.
        final boolean[] cancelled = {false};
        ConcurrentManager.getInsance().execute(new Runnable() {
            @Override
            public void run() {
                Object value = null;
                Throwable error = null;
                try {
                    IResponse response = post ? doPost(param) : doGet(param);
                    // Any throw, whether an IOException from sneaky or an API error from parse, is
                    // caught here and delivered to onFailure.
                    value = parse(response, resultType(result));
                } catch (Throwable e) {
                    error = e;
                }
                final Object delivered = value;
                final Throwable failure = error;
                mMainHandler.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        // Checked on the main thread just before delivery, so cancelling before
                        // then suppresses both callbacks; a null result still runs the request.
                        if (cancelled[0] || result == null) {
                            return;
                        }
                        if (failure != null) {
                            result.onFailure(failure);
                        } else {
                            result.onResponse((T) delivered);
                        }
                    }
                });
            }
        }, AsyncUtils.Business.HIGH_IO);
        return new ICall() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
    }

    /** The T of the IResult the caller implements; String when it can't be told. */
    private static Type resultType(IResult<?> result) {
        if (result != null) {
            // Only interfaces a class names directly count: class A implements IResult<User> gives
            // User, and a subclass of A finds it by walking up the hierarchy, while a raw IResult
            // or one reached only through another interface gives String.
            for (Class<?> c = result.getClass(); c != null; c = c.getSuperclass()) {
                for (Type type : c.getGenericInterfaces()) {
                    if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == IResult.class) {
                        return ((ParameterizedType) type).getActualTypeArguments()[0];
                    }
                }
            }
        }
        return String.class;
    }
}
