/*
 * Talks to the cloud-storage service over OkHttp through a single lazily created instance whose
 * service address is resolved on first use and cached until init runs again. Requests pass through
 * three layers: execute returns the raw body or throws on an HTTP failure, call parses that body
 * into Result<T> for a given data type, and data also throws when ret is not 0. The callback
 * methods schedule the work on an io thread and post the outcome through mainHandler, while the Rx
 * methods return Observables that run the request when subscribed. login and loginAiService store
 * their tokens on the Oss singleton, so later calls can read them there.
 */
package com.telberix.agreement.oss;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.telberix.agreement.msgpack.dp.RobotAddressV2;
import com.ys.module.log.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP client of the cloud-storage service. Every call goes to the address RobotAddressV2 holds.
 * Replies are JSON {"ret":0,"msg":..,"data":..}; ret 0 is success. The callbacks of getState,
 * setOssStatus, getActivityList and delectSelectVideo, and the items of getCloudInofRx, arrive on
 * the main thread; login calls back on the thread that called it, or on an io thread when called on
 * the main thread.
 */
public class CloudAPI {
    private static final String TAG = "CloudAPI";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created only inside the synchronized getInstance.
     */
    private static CloudAPI instance;
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;
    /**
     * null means the address has not been resolved yet; base() fills it in on first use.
     */
    private String baseUrl;

    private CloudAPI() {
        init();
    }

    public static synchronized CloudAPI getInstance() {
        if (instance == null) {
            instance = new CloudAPI();
        }
        return instance;
    }

    /**
     * Takes the service address again, after RobotAddressV2 got a new list.
     */
    public void init() {
        // Builds a new client with a 15 s connect and a 30 s read timeout. Clearing baseUrl makes
        // the next request ask RobotAddressV2 again.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        baseUrl = null;
    }

    /**
     * While RobotAddressV2 returns null, baseUrl stays null and each call asks again.
     */
    private String base() {
        if (baseUrl == null) {
            baseUrl = RobotAddressV2.get().getFinalAddress();
        }
        return baseUrl;
    }

    public interface OperatorListener {
        void operatorResult(boolean result);
    }

    /**
     * Reply of the service; data is the payload.
     */
    public static class Result<T> {
        /**
         * Starts at -1, so a reply without a "ret" field counts as a failure in data() and in
         * enqueue.
         */
        public int ret = -1;
        public String msg;
        public T data;
    }

    /**
     * A builder lets each caller add query parameters, which get encoded.
     */
    private HttpUrl.Builder url(String path) {
        return HttpUrl.parse(base() + path).newBuilder();
    }

    /**
     * try-with-resources closes the response once the body has been read as a string. A non-2xx
     * code or a missing body throws with the code and path.
     */
    private String execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("http " + response.code() + " " + request.url().encodedPath());
            }
            return response.body().string();
        }
    }

    /**
     * Logs the raw body, then parses it as Result of dataType; with JsonObject, for example, the
     * result is Result<JsonObject>. Gson returns null for an empty body, which is why null is
     * checked. ret is not checked here.
     */
    private <T> Result<T> call(Request request, Type dataType) throws IOException {
        String body = execute(request);
        LogUtils.d(TAG + " " + request.url().encodedPath() + " -> " + body);
        Result<T> result = gson.fromJson(body, TypeToken.getParameterized(Result.class, dataType).getType());
        if (result == null) {
            throw new IOException("empty reply");
        }
        return result;
    }

    /**
     * A non-zero ret becomes an IOException carrying ret and msg. With ret 0, data may still be
     * null.
     */
    private <T> T data(Request request, Type dataType) throws IOException {
        Result<T> result = call(request, dataType);
        if (result.ret != 0) {
            throw new IOException("ret " + result.ret + " " + result.msg);
        }
        return result.data;
    }

    private Request post(String path, String json) {
        return new Request.Builder().url(base() + path).post(RequestBody.create(JSON, json)).build();
    }

    /**
     * Logs in to the service with the signed body Oss builds. On success the token and cloudInfo
     * are set on Oss; cb gets the token, or null on failure.
     */
    public void login(String loginJson, Oss.LoginCallback<CloudToken> cb) {
        // On the io thread myLooper() is null, so the call that is scheduled again passes this
        // check and runs the request.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Oss.login reaches here on the main thread once the regions arrive; the request and
            // the callback then run on an io thread.
            Schedulers.io().scheduleDirect(() -> login(loginJson, cb));
            return;
        }
        // Stays null on any failure, and cb is called exactly once on either path.
        CloudToken token = null;
        try {
            // A reply without "token" throws inside this try, so it ends in the same null-token
            // path as an HTTP failure.
            JsonObject data = data(post("/oss/v2/login_with_sign", loginJson), JsonObject.class);
            Oss oss = Oss.get();
            oss.initCloudToken(data.get("token").getAsString());
            // The account comes from the reply when present, and otherwise from the "account"
            // field of the login body itself.
            String account = data.has("account") ? data.get("account").getAsString()
                    : JsonParser.parseString(loginJson).getAsJsonObject().get("account").getAsString();
            oss.cloudInfo = new CloudInfo(account);
            token = oss.cloudToken;
        } catch (Exception e) {
            LogUtils.e(TAG + " login error " + e);
        }
        if (cb != null) {
            cb.onLogin(token);
        }
    }

    /**
     * The AI-service login; on success the token is kept as Oss.totalToken.
     */
    public void loginAiService(String loginJson, Oss.LoginCallback<CloudToken> cb) {
        // Unlike login, this blocks on the calling thread. On the main thread, Android's network
        // check throws, the exception is caught here, and cb gets null.
        CloudToken token = null;
        try {
            JsonObject data = data(post("/oss/v2/ai_service_login", loginJson), JsonObject.class);
            Oss.get().initTotalToken(data.get("token").getAsString());
            token = Oss.get().totalToken;
        } catch (Exception e) {
            LogUtils.e(TAG + " ai login error " + e);
        }
        if (cb != null) {
            cb.onLogin(token);
        }
    }

    /**
     * State by the app's vid, without a service token; callback gets the raw reply or "" on
     * failure.
     */
    public void getState(String vid, String account, String cid, Oss.ResultCallback callback) {
        // The request is built on the caller's thread, so base() may be resolved here. Only
        // execute runs on io.
        Request request = new Request.Builder().url(url("/oss/v2/service_state")
                .addQueryParameter("vid", vid).addQueryParameter("account", account)
                .addQueryParameter("sn", cid).build()).build();
        Schedulers.io().scheduleDirect(() -> {
            String body = "";
            try {
                body = execute(request);
            } catch (IOException e) {
                LogUtils.e(TAG + " getState error " + e);
            }
            // A final copy for the lambda; an HTTP failure delivers "".
            String result = body;
            mainHandler.post(() -> callback.onResult(result));
        });
    }

    public void getState(String account, String cid, String token, Oss.ResultCallback2<CloudStatus> callback) {
        Request request = new Request.Builder().url(url("/oss/v2/service_state")
                .addQueryParameter("account", account).addQueryParameter("sn", cid)
                .addQueryParameter("token", token).build()).build();
        // The data is parsed as CloudStatus, and enqueue posts the result to main.
        enqueue(request, CloudStatus.class, callback);
    }

    /**
     * Sets the service state of a device (2 activates the free period).
     */
    public void setOssStatus(String account, String cid, int status, String token, Oss.ResultCallback2<String> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("account", account);
        body.addProperty("sn", cid);
        body.addProperty("status", status);
        body.addProperty("token", token);
        // Sent as a JSON body; the reply's data is parsed as a String.
        enqueue(post("/oss/v2/set_service_status", body.toString()), String.class, callback);
    }

    public void getActivityList(String token, Oss.ResultCallback2<OssActivityInfo> callback) {
        // The whole reply is parsed straight into OssActivityInfo, not through Result, so ret is
        // not checked. Success means only that parsing produced an object, and the message carries
        // the exception text.
        Request request = new Request.Builder().url(url("/oss/v1/oss_activity_list")
                .addQueryParameter("act", "get").addQueryParameter("token", token).build()).build();
        Schedulers.io().scheduleDirect(() -> {
            OssActivityInfo info = null;
            String err = null;
            try {
                info = gson.fromJson(execute(request), OssActivityInfo.class);
            } catch (Exception e) {
                err = e.toString();
            }
            OssActivityInfo r = info;
            String m = err;
            mainHandler.post(() -> callback.onResult(r != null, r, m));
        });
    }

    /**
     * success is true only for ret 0. data and msg are still passed when ret is not 0, so the
     * callback can show the service's msg. After an exception, data is null and msg is the
     * exception text. The callback is posted to main exactly once.
     */
    private <T> void enqueue(Request request, Type dataType, Oss.ResultCallback2<T> callback) {
        Schedulers.io().scheduleDirect(() -> {
            boolean ok = false;
            T data = null;
            String msg;
            try {
                Result<T> result = call(request, dataType);
                ok = result.ret == 0;
                data = result.data;
                msg = result.msg;
            } catch (Exception e) {
                msg = e.toString();
            }
            boolean success = ok;
            T d = data;
            String m = msg;
            mainHandler.post(() -> callback.onResult(success, d, m));
        });
    }

    /**
     * Devices of the account with their storage period (days, in seconds left) and type.
     */
    public Observable<List<SnCountry>> getCloudInofRx(List<Pair<String, String>> params) {
        // The URL is built inside the callable, so base() runs on io. Each pair adds one query
        // parameter in list order. An HTTP failure or a non-zero ret reaches the subscriber as
        // onError, and so does null data under ret 0, since RxJava 2 rejects null items.
        return Observable.fromCallable(() -> {
            HttpUrl.Builder builder = url("/oss/v2/cloud_info");
            for (Pair<String, String> p : params) {
                builder.addQueryParameter(p.first, p.second);
            }
            List<SnCountry> list = data(new Request.Builder().url(builder.build()).build(),
                    TypeToken.getParameterized(List.class, SnCountry.class).getType());
            return list;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Days with recordings between start and end (s); index counts days from start's day.
     */
    public Observable<Result<List<Oss.VideoDay>>> getVideoDasRx(String sn, String account, String token, long start, long end) {
        // There is no observeOn, so the Result arrives on the io thread unless the subscriber
        // switches threads. It is emitted only when ret is 0 and data is not null.
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(url("/oss/v2/video_days")
                    .addQueryParameter("sn", sn).addQueryParameter("account", account)
                    .addQueryParameter("token", token).addQueryParameter("begin", String.valueOf(start))
                    .addQueryParameter("end", String.valueOf(end)).build()).build();
            Result<List<Oss.VideoDay>> result = call(request, TypeToken.getParameterized(List.class, Oss.VideoDay.class).getType());
            if (result.ret != 0 || result.data == null) {
                throw new IOException("video days ret " + result.ret);
            }
            return result;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The address of an m3u8 play list of the recordings between begin and end (s). type 0 is for
     * playing, 1 for downloading failed segments again.
     */
    public Observable<String> getPlayListByDate(String sn, String account, String token, long begin, long end, int type) {
        // There is no observeOn here either. A null or empty address is turned into an error.
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(url("/oss/v2/play_list")
                    .addQueryParameter("sn", sn).addQueryParameter("account", account)
                    .addQueryParameter("token", token).addQueryParameter("begin", String.valueOf(begin))
                    .addQueryParameter("end", String.valueOf(end)).addQueryParameter("type", String.valueOf(type))
                    .build()).build();
            String playUrl = data(request, String.class);
            if (playUrl == null || playUrl.isEmpty()) {
                throw new IOException("no play list");
            }
            return playUrl;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The play list of the clip of one alarm: 5 s before time to 25 s after it.
     */
    public Observable<String> getPlayListByDate(String sn, String account, String token, long time, int type) {
        // For time 1000 this asks for 995 to 1025, a 30 s window.
        return getPlayListByDate(sn, account, token, time - 5, time + 25, type);
    }

    /**
     * Takes a full URL, not a service path. The body is handed over unclosed, so the subscriber
     * must close it; on failure the response is closed before throwing.
     */
    public Observable<ResponseBody> downByUrl(String url) {
        return Observable.fromCallable(() -> {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                throw new IOException("http " + response.code() + " " + url);
            }
            return response.body();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Downloads url into path; blocking, true on success.
     */
    public boolean loadUrlToFile(String url, String path) {
        // Blocks on the calling thread. A non-2xx reply returns false without creating the file.
        File file = new File(path);
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            // Creates any missing parent directories before the file is opened.
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KiB chunks until read returns -1.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG + " load " + url + " error " + e);
            // Removes a partly written file, so a false result never leaves a truncated file
            // behind.
            file.delete();
            return false;
        }
    }

    /**
     * Deletes the recordings between begin and end (s); end 0 deletes the clip at begin.
     */
    public Disposable delectSelectVideo(String sn, String account, String token, long begin, long end, OperatorListener listener) {
        // Posts a form body rather than JSON, sending a null account as "". The returned
        // Disposable lets the caller cancel, after which the listener is not called.
        return Observable.fromCallable(() -> {
            RequestBody body = new FormBody.Builder().add("sn", sn).add("account", account == null ? "" : account)
                    .add("token", token).add("begin", String.valueOf(begin)).add("end", String.valueOf(end)).build();
            // call is used instead of data, so a non-zero ret gives false rather than an error.
            // Errors also end in operatorResult(false), on the main thread.
            Result<Object> result = call(new Request.Builder().url(base() + "/oss/v2/delete_video").post(body).build(), Object.class);
            return result.ret == 0;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::operatorResult, throwable -> listener.operatorResult(false));
    }
}
