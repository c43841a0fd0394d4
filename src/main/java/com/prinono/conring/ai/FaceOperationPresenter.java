/*
 * Wraps the AI face, person and visitor-message features in RxJava pipelines that reach two back
 * ends: an HTTP "/aiapp" endpoint on ossState.server, called with OkGo POSTs whose JSON body names
 * an action, and a msgpack message channel sent through JniPlay.SendBytes or the context's
 * wsRequest, whose replies arrive on RxBus as DP.MHeader and are matched by sequence number.
 * Static methods build the raw Observables, and instance methods wrap them with the presenter's
 * OssState, a timeout, a hop to the main thread and delegate callbacks. The HTTP-backed instance
 * methods fetch the OSS token before the HTTP call, and ResultCodeParser turns numeric server
 * codes into delegate callbacks. The static mType, changed through setType, is shared by every
 * instance and sent as person_type in registration and listing requests.
 */
package com.prinono.conring.ai;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.cylan.publicApi.JniPlay;
import com.google.gson.Gson;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.msgpack.base.UniversalMsg;
import com.telberix.agreement.msgpack.bean.DeleteFaceReq;
import com.telberix.agreement.msgpack.bean.MessageMapper;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.request.FaceFigureParam;
import com.telberix.agreement.msgpack.response.StrongerRsp;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.oss.OssHelper;
import com.telberix.agreement.oss.OssPresenter;
import com.telberix.agreement.oss.OssState;
import com.telberix.agreement.rxUtils.RxBus;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.NetUtil;
import com.telberix.agreement.utils.PreferenceUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ys.module.log.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class FaceOperationPresenter {

    /**
     * Registration-specific server codes; ResultCodeParser gives them dedicated callbacks only
     * when the delegate is a RegisterFaceOperationDelegate, and otherwise reports a generic error.
     */
    public static final int REGISTER_NO_FACE_103 = 103;
    public static final int REGISTER_FACE_SMALL_104 = 104;
    public static final int REGISTER_MULTI_FACE_105 = 105;
    public static final int REGISTER_NO_FEATURES_IN_FACE_106 = 106;
    public static final int REGISTER_REG_USER_107 = 107;
    public static final int REGISTER_NOT_POSITIVE_FACE_111 = 111;
    public static final String TAG = "FaceOperationWrapper";
    public static final String OSS_TOKEN_PREFIX = "OSS_TOKEN_PREFIX_";
    public static final String OSS_TOKEN_EXPIRE_PREFIX = "OSS_TOKEN_EXPIRE_PREFIX_";
    /**
     * Codes read from the "code" field of /aiapp responses. Both 0 and 200 count as success, and
     * -1 is also the fallback that optInt returns when the field is missing, so a response without
     * a code is reported as an error.
     */
    public static final int SUCCESS_0 = 0;
    public static final int UNKNOWN_ERROR = -1;
    public static final int PERMISSION_DENIED_100 = 100;
    public static final int INVALID_PARAMS_101 = 101;
    public static final int SERVER_INTERNAL_ERROR_102 = 102;
    public static final int SUCCESS_200 = 200;
    private static Gson mGson = new Gson();
    public static final int MSG_TYPE_ALL = -1;
    public static final int MSG_TYPE_UN_REGISTER = 0;
    public static final int MSG_TYPE_VIP = 1;
    public static final int MSG_TYPE_BLACKLIST = 3;
    public static final int MSG_TYPE_WHITELIST = 4;
    public static final int MSG_TYPE_REGISTER = 5;
    /**
     * Used as the request id of the UniversalMsg.Request built in getVisitorMessageList.
     */
    public static final int MSG_TYPE_AI_MESSAGE = 17;
    /**
     * Passed as the ret argument of DeleteFaceReq; deleteFace always sends ONLY_DELETE_FACE, which
     * has the same value as DELETE.
     */
    public static final int UN_DELETE = 0;
    public static final int ONLY_DELETE_FACE = 1;
    public static final int DELETE = 1;
    /**
     * Used as the request id of the UniversalMsg.Request built in attentionUser.
     */
    public static final int MSG_TYPE_ATTENTION_USER = 23;
    /**
     * deleteFace picks TYPE_PERSON when isPerson is true and TYPE_FACE otherwise, and passes the
     * result as the type of DeleteFaceReq.
     */
    public static final int TYPE_FACE = 1;
    public static final int TYPE_PERSON = 2;
    /**
     * Static, so it is shared by all presenters; registerFaceToOss, listPersonV2 and
     * listCameraPersonObservable read it at request time as "person_type".
     */
    public static int mType = GroupPresent.DATA_TYPE.ALL.getValue();
    /**
     * Supplies server, account, cid, ossType and the token to every instance method; the static
     * methods receive it as an argument instead.
     */
    private OssState ossState;

    /**
     * Writes the static mType, so the new person type applies to requests from any instance,
     * including ones already built but not yet subscribed.
     */
    public void setType(int type) {
        mType = type;
    }

    public FaceOperationPresenter(OssState ossState) {
        this.ossState = ossState;
    }

    /**
     * Delegates to the static overload with this presenter's OssState.
     */
    public Disposable performRegisterFaceAction(String personName, String filePath, String cid, FaceOperationDelegate delegate) {
        return performRegisterFaceAction(ossState, personName, filePath, cid, delegate);
    }

    /**
     * This emits true once when the upload succeeds. On failure the client exception, or the
     * service exception when there is no client exception, is passed to onError.
     */
    public static Observable<Boolean> putFileToCloud(String objectKey, String filePath) {
        // The upload is started only when the Observable is subscribed, and subscribeOn(io) makes
        // OssHelper.putFileToCloud get called from an io thread.
        return Observable.<Boolean>create(emitter -> {
            OssHelper.putFileToCloud(objectKey, filePath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    Log.e(TAG, "put file success");
                    emitter.onNext(true);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    Exception error = clientExcepion != null ? clientExcepion : serviceException;
                    Log.e(TAG, "onFailure: " + (error != null ? error.getMessage() : null));
                    // If both exceptions are null, onError receives null, which RxJava 2's create
                    // emitter replaces with a NullPointerException.
                    emitter.onError(error);
                }
            });
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Posts a RegisterCameraPerson action that points the server at an already uploaded image and
     * emits the server's code once. The request runs when subscribed, on an io thread.
     */
    public static Observable<Integer> registerFaceToOss(OssState ossState, long time, String userName, String objectKey, String cid) {
        //注册用户到OSS
        return Observable.<Integer>create(emitter -> {
            // All HTTP actions in this class post to the same "/aiapp" path and are told apart by
            // the "action" field.
            PostRequest<String> registerCameraPersonRequest = OkGo.<String>post(ossState.server + "/aiapp");
            JSONObject json = new JSONObject();
            json.put("action", "RegisterCameraPerson");
            json.put("auth_token", ossState.getOssToken());
            // The caller passes the same seconds value that named the uploaded object, so time and
            // image_url refer to one registration.
            json.put("time", time);
            json.put("person_name", userName);
            // Reads the shared static person type at the moment the request is built, not when the
            // Observable was created.
            json.put("person_type", mType);
            json.put("account", ossState.account);
            // The caller prefixes the object key with "/", so the server receives for example
            // "/long/abc/AI/1000.jpeg".
            json.put("image_url", objectKey);
            json.put("oss_type", ossState.ossType);
            json.put("cid", cid);
            json.put("session", PreferenceUtil.getSessionId(ContextUtils.getContext()));

            // The JSON text is sent as the body under a form-urlencoded media type; listing
            // requests further down send the same kind of JSON as application/json.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), json.toString());
            registerCameraPersonRequest.upRequestBody(requestBody);
            // execute() blocks until the response arrives; an IOException here, or a JSONException
            // from parsing below, is caught by Observable.create and delivered as onError.
            Response response = registerCameraPersonRequest.execute();

            final JSONObject resJson = new JSONObject(response.body().string());
            LogUtils.e(TAG + "RegisterByFace response:" + resJson);
            // A missing "code" field becomes UNKNOWN_ERROR, which ResultCodeParser maps to
            // onOperationError.
            emitter.onNext(resJson.optInt("code", UNKNOWN_ERROR));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Uploads an image and then registers it as a person in one chain, reporting progress and the
     * outcome to the delegate on the main thread.
     */
    public static Disposable performRegisterFaceAction(OssState ossState, String userName, String filePath, String cid, FaceOperationDelegate delegate) {
        // Seconds since the epoch; it names the uploaded object and is also sent as "time", so
        // both steps share one value.
        long timestamp = System.currentTimeMillis() / 1000;
        // With account "abc" and timestamp 1000 the key is "long/abc/AI/1000.jpeg".
        String objectKey = String.format(Locale.getDefault(), "long/%s/AI/%d.jpeg", ossState.account, timestamp);
        // Without a network the delegate is told at once and null is returned, so callers must
        // null-check the result before disposing it.
        if (!NetUtil.isNetworkAvailable(ContextUtils.getContext())) {
            delegate.onOperationNoNetwork();
            return null;
        }
        // Order is upload, then token refresh, then registration; the token lambda ignores its
        // value because registerFaceToOss reads the token from ossState. firstElement keeps one
        // code, and the 30-second timeout covers all three steps together, unlike the 10 seconds
        // used elsewhere.
        return putFileToCloud(objectKey, filePath)
                .doOnSubscribe(disposable -> delegate.onLoading())
                .flatMap(bool -> OssPresenter.getOssToken(ossState))
                .flatMap(token -> registerFaceToOss(ossState, timestamp, userName, "/" + objectKey, cid))
                .firstElement()
                .timeout(30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(delegate::onDismissLoading)
                .subscribe(integer -> ResultCodeParser.parseResultCode(integer, delegate), throwable -> {
                    // A TimeoutException comes from the timeout operator above; any other failure,
                    // including upload, token or HTTP errors, is reported as a generic error.
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    throwable.printStackTrace();
                });
    }

    /**
     * Fetches the token, then posts ChangePersonType, and maps the returned code through
     * ResultCodeParser; the 10-second timeout spans both requests.
     */
    public Disposable changePersonType(String personId, int personType, FaceOperationDelegate delegate) {
        if (!NetUtil.isNetworkAvailable(ContextUtils.getContext())) {
            delegate.onOperationNoNetwork();
            return null;
        }
        return OssPresenter.getOssToken(ossState)
                .doOnSubscribe(disposable -> delegate.onLoading())
                .flatMap(token -> FaceOperationPresenter.changePersonType(ossState, personId, personType))
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(delegate::onDismissLoading)
                .subscribe(integer -> {
                    ResultCodeParser.parseResultCode(integer, delegate);
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    throwable.printStackTrace();
                    LogUtils.e(throwable.getMessage());
                });
    }

    /**
     * Same token-then-request chain as changePersonType, posting AccessControlAuth for one person
     * on one device with the given access type.
     */
    public Disposable accessControlAuth(String personId, String cid, int accessType, FaceOperationDelegate delegate) {
        if (!NetUtil.isNetworkAvailable(ContextUtils.getContext())) {
            delegate.onOperationNoNetwork();
            return null;
        }
        return OssPresenter.getOssToken(ossState)
                .doOnSubscribe(disposable -> delegate.onLoading())
                .flatMap(token -> FaceOperationPresenter.accessAuth(ossState, personId, cid, accessType))
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(delegate::onDismissLoading)
                .subscribe(integer -> {
                    ResultCodeParser.parseResultCode(integer, delegate);
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    throwable.printStackTrace();
                    LogUtils.e(throwable.getMessage());
                });
    }

    /**
     * Fetches the token, then posts DeletePerson for personId; isFace is not sent in the request.
     */
    public Disposable deletePerson(String personId, boolean isFace, FaceOperationDelegate delegate) {
        if (!NetUtil.isNetworkAvailable(ContextUtils.getContext())) {
            delegate.onOperationNoNetwork();
            return null;
        }
        return OssPresenter.getOssToken(ossState)
                .doOnSubscribe(disposable -> delegate.onLoading())
                .flatMap(token -> FaceOperationPresenter.deletePersonFromOss(ossState, personId))
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(delegate::onDismissLoading)
                .subscribe(integer -> {
                    ResultCodeParser.parseResultCode(integer, delegate);
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    throwable.printStackTrace();
                    LogUtils.e(throwable.getMessage());
                });
    }

    /**
     * @param ossState : OssState对象
     * @param personId ：人ID
     * @return 返回的是服务器code
     */
    public static Observable<Integer> deletePersonFromOss(OssState ossState, String personId) {
        // The timestamp is taken when the Observable is built, so subscribing again later sends
        // the same time.
        long timestamp = System.currentTimeMillis() / 1000;
        return Observable.<Integer>create(emitter -> {
            String realUrl = ossState.server + "/aiapp";
            PostRequest<String> request = OkGo.<String>post(realUrl);
            JSONObject json = new JSONObject();
            json.put("action", "DeletePerson");
            json.put("auth_token", ossState.getOssToken());
            json.put("time", timestamp);
            json.put("person_id", personId);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), json.toString());
            request.upRequestBody(requestBody);
            Response response = request.execute();
            final JSONObject jsonObject = new JSONObject(response.body().string());
            LogUtils.e("DeletePerson response:" + jsonObject);
            // Emits the server code, with -1 when it is missing, and completes.
            emitter.onNext(jsonObject.optInt("code", UNKNOWN_ERROR));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * @param ossState ：对象OssState
     * @param personId ：Person对应的ID
     * @param type ：Person对应的类型
     * @return 结果code
     * <p>
     * 修改人脸类型信息接口返回码
     */
    public static Observable<Integer> changePersonType(OssState ossState, String personId, int type) {
        // Captured at build time like the other HTTP helpers, not at subscription.
        long timestamp = System.currentTimeMillis() / 1000;
        return Observable.<Integer>create(emitter -> {
            String realUrl = ossState.server + "/aiapp";
            PostRequest<String> request = OkGo.<String>post(realUrl);
            JSONObject json = new JSONObject();
            json.put("action", "ChangePersonType");
            json.put("auth_token", ossState.getOssToken());
            json.put("time", timestamp);
            json.put("person_id", personId);
            // type is sent as "person_type"; this method does not read the static mType.
            json.put("person_type", type);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), json.toString());
            request.upRequestBody(requestBody);
            Response response = request.execute();
            final JSONObject jsonObject = new JSONObject(response.body().string());
            LogUtils.e("AccessControlAuth response:" + jsonObject);
            emitter.onNext(jsonObject.optInt("code", UNKNOWN_ERROR));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * @param ossState  ：对象OssState
     * @param personId ：Person对应的ID
     * @param cid ：设备ID
     * @param type ：授权类型
     * @return 结果CODE
     *
     * 该接口用于实现摄像机对应人脸ID的访问授权。
     */
    public static Observable<Integer> accessAuth(OssState ossState, String personId, String cid, int type) {
        // Seconds since the epoch, captured when the Observable is built.
        long timestamp = System.currentTimeMillis() / 1000;
        return Observable.<Integer>create(emitter -> {
            String realUrl = ossState.server + "/aiapp";
            PostRequest<String> request = OkGo.<String>post(realUrl);
            JSONObject json = new JSONObject();
            json.put("action", "AccessControlAuth");
            json.put("auth_token", ossState.getOssToken());
            json.put("time", timestamp);
            json.put("person_id", personId);
            // The access type is sent as "type" together with the device id in "cid".
            json.put("type", type);
            json.put("cid", cid);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), json.toString());
            request.upRequestBody(requestBody);
            Response response = request.execute();
            final JSONObject jsonObject = new JSONObject(response.body().string());
            LogUtils.e("AccessControlAuth response:" + jsonObject);
            emitter.onNext(jsonObject.optInt("code", UNKNOWN_ERROR));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sends a DeleteFaceReq over the message channel and emits the integer rsp from the matching
     * reply. The reply listener is registered before the bytes are sent, so a fast reply is not
     * missed.
     */
    public static Observable<Integer> deleteFaceFromDP(OssState ossState, int type, String peopleId, int ret) {
        return Observable.<Integer>create(emitter -> {
            // Uses the device id from ossState, not one passed in.
            DeleteFaceReq deleteFaceReq = new DeleteFaceReq(ossState.cid, type, peopleId, ret);

            // 18 is the request id; the Request supplies the seq that the reply listener matches
            // on.
            UniversalMsg.Request req = new UniversalMsg.Request(18, MsgPackUtils.pack(deleteFaceReq));
            // Waits for the first DP.MHeader on RxBus with the same seq; the outer reply is
            // unpacked as UniversalMsg.Respone and its rsp field as an int.
            Disposable replyListener = RxBus.get().toObservable(DP.MHeader.class).filter(mHeader -> mHeader.seq == req.seq)
                    .firstElement()
                    .subscribe(mHeader -> {
                                UniversalMsg.Respone respone = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                                int rsp = MsgPackUtils.unpack(respone.rsp, int.class);
                                emitter.onNext(rsp);
                                emitter.onComplete();
                            }, emitter::onError
                    );
            // Ties the RxBus listener to this emitter, so disposal from downstream, for example by
            // the timeout in deleteFace, also stops listening for the reply.
            emitter.setDisposable(new Disposable() {
                AtomicBoolean isDisposed = new AtomicBoolean(false);

                @Override
                public void dispose() {
                    isDisposed.set(true);
                    // Disposing twice is harmless because the listener is checked before being
                    // disposed.
                    if (!replyListener.isDisposed())
                        replyListener.dispose();
                }

                @Override
                public boolean isDisposed() {
                    return isDisposed.get();
                }
            });
            Log.i(TAG, "deleteFaceFromDP" + type + "," + peopleId + "," + ret);
            // Sent last, after the listener and disposable are in place.
            JniPlay.SendBytes(req.toBytes());
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Unlike deletePerson, this goes over the message channel: it fetches the token, then calls
     * deleteFaceFromDP with TYPE_PERSON or TYPE_FACE chosen by isPerson and ret ONLY_DELETE_FACE,
     * and maps the reply through ResultCodeParser.
     */
    public Disposable deleteFace(String personId, boolean isPerson, FaceOperationDelegate delegate) {
        if (!NetUtil.isNetworkAvailable(ContextUtils.getContext())) {
            delegate.onOperationNoNetwork();
            return null;
        }

        return OssPresenter.getOssToken(ossState)
                .doOnSubscribe(disposable -> delegate.onLoading())
                .flatMap(token -> FaceOperationPresenter.deleteFaceFromDP(ossState, isPerson ? FaceOperationPresenter.TYPE_PERSON : FaceOperationPresenter.TYPE_FACE, personId, FaceOperationPresenter.ONLY_DELETE_FACE))
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(delegate::onDismissLoading)
                .subscribe(integer -> {
                    ResultCodeParser.parseResultCode(integer, delegate);
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    throwable.printStackTrace();
                    LogUtils.e(throwable.getMessage());
                });
    }

    /**
     * Sends a rename request over the native channel and emits the unpacked AIRenamePersonRsp from
     * the first reply whose seq matches.
     */
    public static Observable<MessageMapper.AIRenamePersonRsp> renamePersonFromDP(OssState ossState, String peopleId, String newName) {
        return Observable.<Long>create(emitter -> {
            MessageMapper.AIRenamePersonReq aiRenamePersonReq = new MessageMapper.AIRenamePersonReq(ossState.cid, peopleId, newName);
            UniversalMsg.Request renamePersonReq = new UniversalMsg.Request(
                    20,
                    MsgPackUtils.pack(aiRenamePersonReq));
            // The seq is emitted before the bytes are sent; flatMap subscribes to RxBus
            // synchronously on this onNext, so the listener exists before the request leaves.
            emitter.onNext(renamePersonReq.seq);
            // Packs the whole Request with MsgPackUtils.pack, whereas the other message-channel
            // methods use toBytes.
            byte[] bytes = MsgPackUtils.pack(renamePersonReq);
            JniPlay.SendBytes(bytes);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .flatMap(seq -> RxBus.get()
                        .toObservable(DP.MHeader.class)
                        .filter(mHeader -> mHeader.seq == seq))
                .firstElement()
                .map(mHeader -> {
                    // The reply's source holds a UniversalMsg.Respone whose rsp field holds the
                    // packed AIRenamePersonRsp.
                    UniversalMsg.Respone respone = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                    return MsgPackUtils.unpack(respone.rsp, MessageMapper.AIRenamePersonRsp.class);
                }).toObservable();
    }

    /**
     * Renames a person without a network check or loading callbacks; a timeout is reported as
     * onOperationError because there is no separate timeout branch.
     */
    public Disposable renamePerson(String personId, String newName, FaceOperationDelegate delegate) {
        return renamePersonFromDP(ossState, personId, newName)
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    if (rsp != null) {
                        // Only ret 0 counts as success; codes are not passed through
                        // ResultCodeParser here.
                        if (rsp.ret == 0) {
                            Log.e(TAG, "renamePerson: " + rsp.cid + "," + rsp.personID + "," + rsp.personName + "," + rsp.ret);
                            delegate.onFaceOperationSuccess();
                        } else {
                            delegate.onOperationError();
                        }
                    } else {
                        delegate.onOperationError();
                    }
                }, throwable -> {
                    delegate.onOperationError();
                    LogUtils.e(throwable.getMessage());
                });
    }

    /**
     * Builds a visitor list query for the device in ossState and emits the first matching
     * VisitorList reply; the log line runs when the method is called, before subscription.
     */
    public static Observable<MessageMapper.VisitorList> getVisitorList(OssState ossState, int type, long currentTS, boolean isStar) {
        Log.e("FACE", "type is:" + type + ",time is:" + currentTS + ",star is:" + isStar);
        return Observable.<Long>create(emitter -> {
            FaceFigureParam param;
            // isStar becomes 1 or 0 as the third FaceFigureParam argument; type is passed
            // unchanged.
            if (isStar) {
                param = new FaceFigureParam(ossState.cid, currentTS, 1, type);
            } else {
                param = new FaceFigureParam(ossState.cid, currentTS, 0, type);
            }
            byte[] req = MsgPackUtils.pack(param);
            UniversalMsg.Request msg = new UniversalMsg.Request(25, req);
            // The callee is set to an empty string before serialising.
            msg.callee = "";
            emitter.onNext(msg.seq);
            byte[] toBytes = msg.toBytes();
            Log.e(TAG, "getVisitorList:" + MsgPackUtils.unpackToStrNoThrow(toBytes) + "," + MsgPackUtils.unpackToStrNoThrow(msg.req));
            // Sent through the context's wsRequest, unlike rename and delete-face, which use
            // JniPlay.SendBytes.
            ContextUtils.getContext().wsRequest(toBytes);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .flatMap(seq -> RxBus.get()
                        .toObservable(DP.MHeader.class)
                        .filter(mHeader -> mHeader.seq == seq))
                .firstElement()
                .map(mHeader -> {
                    UniversalMsg.Respone respone = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                    return MsgPackUtils.unpack(respone.rsp, MessageMapper.VisitorList.class);
                }).toObservable();
    }

    /**
     * Wraps the static query with loading callbacks and a 10-second timeout; no network check is
     * done here.
     */
    public Disposable getVisitorList(int type, long timeStamp, boolean isStar, AIMessageOperationDelegate delegate) {
        return getVisitorList(ossState, type, timeStamp, isStar)
                .doOnSubscribe(disposable -> delegate.onLoading())
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(delegate::onDismissLoading)
                .subscribe(visitorList -> {
                    if (visitorList instanceof MessageMapper.VisitorList) {
                        // The delegate always receives true as the isSdcard argument.
                        delegate.onVisitorListReady(visitorList, true);
                    } else {
                        delegate.onOperationError();
                    }
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        Log.getStackTraceString(throwable);
                        delegate.onOperationError();
                    }
                    LogUtils.e(throwable.getMessage());
                });
    }

    /**
     * @param temperatureType temperature type
     * @param ossState 对象
     * @param type     message type
     * @param faceId   face id
     * @param currentTs time value in seconds
     * @return aiMessageRsp
     */
    public static Observable<MessageMapper.FetchMsgListRsp> getVisitorMessageList(int temperatureType, OssState ossState, int type, String faceId, long currentTs, boolean isSdcard) {
        // Fetches the AI message list for one face id and time in seconds; the seq is emitted
        // before wsRequest so the RxBus listener is registered before the request is sent.
        return Observable.<Long>create(emitter -> {
            // Built from the device id in ossState plus the message type, face id, time and
            // temperature type.
            MessageMapper.FetchMsgListReq fetchMsgListReq = new MessageMapper.FetchMsgListReq(ossState.cid, type, faceId, currentTs,temperatureType);
            Log.i(TAG, "Observable getVisitorMessageList state.cid：" + ossState.cid + " msgType：" + type + " operationId：" + faceId + " sec:" + currentTs + " temperatureType:" + temperatureType);
            UniversalMsg.Request aiMessageListReq = new UniversalMsg.Request(
                    MSG_TYPE_AI_MESSAGE,
                    MsgPackUtils.pack(fetchMsgListReq));
            emitter.onNext(aiMessageListReq.seq);
            ContextUtils.getContext().wsRequest(aiMessageListReq.toBytes());
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .flatMap(seq ->
                        RxBus.get().toObservable(DP.MHeader.class)
                                .filter(mHeader -> mHeader.seq == seq))
                .firstElement()
                .map(mHeader -> {
                    UniversalMsg.Respone respone = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                    return MsgPackUtils.unpack(respone.rsp, MessageMapper.FetchMsgListRsp.class);
                }).toObservable();
    }

    /**
     * Passes true as isSdcard; a null response reaches neither callback, but doFinally still hides
     * loading.
     */
    public Disposable getVisitorMessageList(int temperatureType,  int type, String faceId, long currentTs, AIMessageOperationDelegate delegate) {
        return getVisitorMessageList(temperatureType, ossState, type, faceId, currentTs, true)
                .doOnSubscribe(disposable -> delegate.onLoading())
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(delegate::onDismissLoading)
                .subscribe(rsp -> {
                    if (rsp != null) {
                        delegate.onVisitorMessageListReady(rsp);
                    }
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    LogUtils.e(throwable.getMessage());
                });
    }

    /**
     * Deletes message data points through the context's wsRequest and emits the reply's ret, or -1
     * when the reply cannot be unpacked.
     */
    public static Observable<Integer> deleteMessage(OssState ossState, String cid, List<MessageMapper.DPPair> dpPairs) {
        return Observable.<Long>create(emitter -> {
            // The session from AppConnector is included in the request itself.
            MessageMapper.DeleteDPReq deleteOneMsgReq = new MessageMapper.DeleteDPReq(dpPairs, AppConnector.getInstance().getSession());
            // The target device is set as callee, so the cid argument, not ossState.cid, decides
            // where the delete goes.
            deleteOneMsgReq.callee = cid;
            emitter.onNext(deleteOneMsgReq.seq);
            ContextUtils.getContext().wsRequest(deleteOneMsgReq.toByte());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .flatMap(seq -> RxBus.get().toObservable(DP.MHeader.class).filter(mHeader -> mHeader.seq == seq && mHeader.mId == 20205))
                .firstElement()
                .map(mHeader -> {
                    Log.e("aaaa", "aaaaa");
                    // Only a header with the matching seq and mId 20205 reaches here; its source
                    // is unpacked directly as DeleteDPRsp, not through UniversalMsg.Respone as in
                    // the other replies.
                    MessageMapper.DeleteDPRsp rsp = MsgPackUtils.unpack(mHeader.source, MessageMapper.DeleteDPRsp.class);
                    return rsp == null ? -1 : rsp.ret;
                }).toObservable();
    }

    /**
     * Reports onMsgDeleted for code 0 and onDeleteMsgFailed for any other code; transport errors
     * and timeouts go to the generic callbacks instead.
     */
    public Disposable deleteMessage(List<MessageMapper.DPPair> dpPairs, String cid, AIMessageOperationDelegate delegate) {
        return deleteMessage(ossState, cid, dpPairs)
                .doOnSubscribe(disposable -> delegate.onLoading())
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(delegate::onDismissLoading)
                .subscribe(successCode -> {
                    if (successCode == 0) {               //0代表删除成功
                        delegate.onMsgDeleted();
                    } else {
                        delegate.onDeleteMsgFailed();    //如果不为0，删除失败
                    }
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    LogUtils.e(throwable.getMessage());
                });
    }

    /**
     * Only code 0 counts as success here; because ResultCodeParser is not used, a 200 from this
     * path is reported as an error.
     */
    public Disposable attentionUser(String personId, boolean isStar, FaceOperationDelegate delegate) {
        return attentionUser(ossState, personId, isStar)
                .doOnSubscribe(disposable -> delegate.onLoading())
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(delegate::onDismissLoading)
                .subscribe(code -> {
                    if (code == 0)
                        delegate.onFaceOperationSuccess();
                    else
                        delegate.onOperationError();
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    LogUtils.e(throwable.getMessage());
                });
    }

    /**
     * Sends an AttentionUserReq for the person with the isStar flag and emits the int rsp of the
     * first reply with the same seq.
     */
    public static Observable<Integer> attentionUser(OssState ossState, String personId, boolean isStar) {
        return Observable.<Long>create(emitter -> {
            MessageMapper.AttentionUserReq attentionUserReq = new MessageMapper.AttentionUserReq(ossState.cid, personId, isStar);
            UniversalMsg.Request attentionReq = new UniversalMsg.Request(
                    MSG_TYPE_ATTENTION_USER,
                    MsgPackUtils.pack(attentionUserReq));
            Log.e("AAAAA", "is star:" + MsgPackUtils.unpackToStrNoThrow(attentionReq.req));
            // Emitting the seq first lets flatMap subscribe to RxBus before wsRequest sends the
            // bytes.
            emitter.onNext(attentionReq.seq);
            ContextUtils.getContext().wsRequest(attentionReq.toBytes());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .flatMap(seq -> RxBus.get().toObservable(DP.MHeader.class)
                        .filter(mHeader -> mHeader.seq == seq))
                .firstElement()
                .map(mHeader -> {
                    UniversalMsg.Respone respone = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                    return MsgPackUtils.unpack(respone.rsp, int.class);
                }).toObservable();
    }

    /**
     * Empty defaults for the message delegate, so subclasses override only the callbacks they
     * need; timeout and error also call onDismissLoading, so an override of it also runs on those
     * paths, in addition to any call from a chain's doFinally.
     */
    public abstract static class FaceFigureResult implements AIMessageOperationDelegate {
        @Override
        public void onLoading() {

        }

        @Override
        public void onDismissLoading() {

        }

        @Override
        public void onOperationTimeout() {
            onDismissLoading();
        }

        @Override
        public void onOperationError() {
            onDismissLoading();
        }

        @Override
        public void onOperationNoNetwork() {

        }

        @Override
        public void onStrangerListReady(StrongerRsp rsp) {

        }

        @Override
        public void onVisitorListReady(MessageMapper.VisitorList rsp, boolean isSdcard) {

        }

        @Override
        public void onVisitorMessageListReady(MessageMapper.FetchMsgListRsp rsp) {

        }

        @Override
        public void onMsgDeleted() {

        }

        @Override
        public void onDeleteMsgFailed() {

        }


    }

    /**
     * Adds no methods to AIMessageOperationDelegate.
     */
    public interface AIOoerationDelegateExt extends AIMessageOperationDelegate {
    }

    /**
     * Callbacks for the message-channel queries; the network callbacks come from
     * NetworkOperationDelegate.
     */
    public interface AIMessageOperationDelegate extends NetworkOperationDelegate {
        void onStrangerListReady(StrongerRsp rsp);

        void onVisitorListReady(MessageMapper.VisitorList rsp, boolean isSdcard);

        void onVisitorMessageListReady(MessageMapper.FetchMsgListRsp rsp);

        void onMsgDeleted();

        void onDeleteMsgFailed();
    }

    /**
     * listPerson and listCameraPerson call onPersonListReady only for code 0 or 200; other codes
     * go through ResultCodeParser using the inherited callbacks.
     */
    public interface ListPersonDelegate extends FaceOperationDelegate {
        void onPersonListReady(BodyHeader body);
    }

    /**
     * listDeviceFace hands the whole body and its code to onNext, without mapping the code.
     */
    public interface BaseFaceDelegate extends NetworkOperationDelegate {
        void onNext(BodyHeader body, int code);
    }

    /**
     * Needed to receive the registration-specific codes 103 to 107 and 111; other delegates get
     * onOperationError for them.
     */
    public interface RegisterFaceOperationDelegate extends FaceOperationDelegate {
        void onRegisterErrorNoFaceError();

        void onRegisterErrorFaceSmallError();

        void onRegisterErrorMultiFaceError();

        void onRegisterErrorNoFeaturesInFaceError();

        void onRegisterErrorRegUserError();

        void onRegisterErrorNotPositiveFaceError();
    }

    public interface FaceOperationDelegate extends NetworkOperationDelegate {
        void onFaceOperationSuccess();

        void onFaceOperationPermissionDenied();

        void onFaceOperationInvalidParams();
    }

    /**
     * Base callbacks for every operation: loading shown and hidden, timeout, generic error and no
     * network.
     */
    public interface NetworkOperationDelegate {
        void onLoading();

        void onDismissLoading();

        void onOperationTimeout();

        void onOperationError();

        void onOperationNoNetwork();
    }

    /**
     * Maps a server code to exactly one delegate callback. For example, 104 with a
     * RegisterFaceOperationDelegate calls onRegisterErrorFaceSmallError, while the same code with
     * any other delegate calls onOperationError.
     */
    public static class ResultCodeParser {
        public static void parseResultCode(int resultCode, FaceOperationDelegate delegate) {
            switch (resultCode) {
                // Both success codes lead to the same callback.
                case SUCCESS_0:
                    delegate.onFaceOperationSuccess();
                    break;
                case SUCCESS_200:
                    delegate.onFaceOperationSuccess();
                    break;
                // -1 also covers responses with no "code" field, because the HTTP helpers use it
                // as the optInt fallback.
                case UNKNOWN_ERROR:
                    delegate.onOperationError();
                    break;
                case PERMISSION_DENIED_100:
                    delegate.onFaceOperationPermissionDenied();
                    break;
                case INVALID_PARAMS_101:
                    delegate.onFaceOperationInvalidParams();
                    break;
                case SERVER_INTERNAL_ERROR_102:
                    delegate.onOperationError();
                    break;
                // Each registration code is checked at runtime against the delegate's type, so the
                // same parser serves both plain and registration delegates.
                case REGISTER_NO_FACE_103:
                    if (delegate instanceof RegisterFaceOperationDelegate) {
                        ((RegisterFaceOperationDelegate) delegate).onRegisterErrorNoFaceError();
                    } else {
                        delegate.onOperationError();
                    }
                    break;
                case REGISTER_FACE_SMALL_104:
                    if (delegate instanceof RegisterFaceOperationDelegate) {
                        ((RegisterFaceOperationDelegate) delegate).onRegisterErrorFaceSmallError();
                    } else {
                        delegate.onOperationError();
                    }
                    break;
                case REGISTER_MULTI_FACE_105:
                    if (delegate instanceof RegisterFaceOperationDelegate) {
                        ((RegisterFaceOperationDelegate) delegate).onRegisterErrorMultiFaceError();
                    } else {
                        delegate.onOperationError();
                    }
                    break;
                case REGISTER_NO_FEATURES_IN_FACE_106:
                    if (delegate instanceof RegisterFaceOperationDelegate) {
                        ((RegisterFaceOperationDelegate) delegate).onRegisterErrorNoFeaturesInFaceError();
                    } else {
                        delegate.onOperationError();
                    }
                    break;
                case REGISTER_REG_USER_107:
                    if (delegate instanceof RegisterFaceOperationDelegate) {
                        ((RegisterFaceOperationDelegate) delegate).onRegisterErrorRegUserError();
                    } else {
                        delegate.onOperationError();
                    }
                    break;
                case REGISTER_NOT_POSITIVE_FACE_111:
                    if (delegate instanceof RegisterFaceOperationDelegate) {
                        ((RegisterFaceOperationDelegate) delegate).onRegisterErrorNotPositiveFaceError();
                    } else {
                        delegate.onOperationError();
                    }
                    break;
                // Any code not listed, including ones the server may add later, is treated as a
                // generic error.
                default:
                    delegate.onOperationError();
                    break;
            }
        }
    }

    /**
     * Empty defaults for every FaceOperationDelegate callback, so an anonymous subclass can
     * override only what it uses.
     */
    public static abstract class AbstractFaceOperationDelegate implements FaceOperationDelegate {
        @Override
        public void onLoading() {

        }

        @Override
        public void onDismissLoading() {

        }

        @Override
        public void onOperationTimeout() {

        }

        @Override
        public void onOperationError() {

        }

        @Override
        public void onOperationNoNetwork() {

        }

        @Override
        public void onFaceOperationSuccess() {

        }

        @Override
        public void onFaceOperationPermissionDenied() {

        }

        @Override
        public void onFaceOperationInvalidParams() {

        }
    }

    /**
     * Common fields Gson fills from every /aiapp listing response; code is compared with SUCCESS_0
     * and SUCCESS_200 by the callers.
     */
    public static class BodyHeader {
        public int code;
        public String msg;
        public String request_id;

        @Override
        public String toString() {
            return "BodyHeader{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    ", request_id='" + request_id + '\'' +
                    '}';
        }
    }

    /**
     * One person record, filled by Gson from listing responses and passed between Android
     * components as a Parcelable.
     */
    public static class Person implements Parcelable {
        public String person_id;
        public String person_name;
        public String person_desc;
        public String face_url;
        public String age;
        public String sex;
        public int person_type;
        public boolean is_star;
        public long create_time;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the read order in the Parcel constructor; changing one
         * without the other misaligns every following field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.person_id);
            dest.writeString(this.person_name);
            dest.writeString(this.person_desc);
            dest.writeString(this.face_url);
            dest.writeString(this.age);
            dest.writeString(this.sex);
            dest.writeInt(this.person_type);
            // Parcel has no boolean writer used here, so is_star is stored as 1 or 0 and read back
            // by comparing with 1.
            dest.writeInt(this.is_star ? 1 : 0);
            dest.writeLong(this.create_time);
        }

        /**
         * Reads fields in the same order writeToParcel wrote them.
         */
        protected Person(Parcel in) {
            this.person_id = in.readString();
            this.person_name = in.readString();
            this.person_desc = in.readString();
            this.face_url = in.readString();
            this.age = in.readString();
            this.sex = in.readString();
            this.person_type = in.readInt();
            this.is_star = in.readInt() == 1;
            this.create_time = in.readLong();
        }

        /**
         * Required by Parcelable so the framework can rebuild Person objects and arrays from a
         * Parcel.
         */
        public static final Creator<Person> CREATOR = new Creator<Person>() {
            @Override
            public Person createFromParcel(Parcel source) {
                return new Person(source);
            }

            @Override
            public Person[] newArray(int size) {
                return new Person[size];
            }
        };

        /**
         * person_type and create_time are left out of this string.
         */
        @Override
        public String toString() {
            return "Person{" +
                    "person_id='" + person_id + '\'' +
                    ", person_name='" + person_name + '\'' +
                    ", person_desc='" + person_desc + '\'' +
                    ", face_url='" + face_url + '\'' +
                    ", age='" + age + '\'' +
                    ", sex='" + sex + '\'' +
                    ", is_star=" + is_star +
                    '}';
        }
    }

    /**
     * Result of ListPersonV2, adding the total count, the page of persons and per-category counts
     * to the shared header fields.
     */
    public static class ListPersonBody extends BodyHeader {
        public int count;
        public List<Person> data;
        public int black_count;
        public int white_count;
        public int vip_count;

        @Override
        public String toString() {
            return "ListPersonBody{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    ", request_id='" + request_id + '\'' +
                    ", count=" + count +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Result of ListCameraPersonByCid, with authorized and unauthorized counts for one device.
     */
    public static class ListCameraPersonBody extends BodyHeader {
        public int count;
        public List<Person> data;
        public int unauthorized_count;
        public int authorized_count;

        @Override
        public String toString() {
            return "ListPersonBody{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    ", request_id='" + request_id + '\'' +
                    ", unauthorized_count=" + unauthorized_count +
                    ", authorized_count=" + authorized_count +
                    ", count=" + count +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Posts ListPersonV2 and emits the Gson-parsed body; offset and limit page the results, and
     * personName filters them.
     */
    public static Observable<ListPersonBody> listPersonV2(OssState ossState, int offset, int limit, String personName) {
        // Seconds since the epoch, captured when the Observable is built rather than at
        // subscription.
        long timestamp = System.currentTimeMillis() / 1000;
        return Observable.<ListPersonBody>create(emitter -> {
            String realUrl = ossState.server + "/aiapp";
            PostRequest<String> request = OkGo.<String>post(realUrl);
            JSONObject json = new JSONObject();
            json.put("action", "ListPersonV2");
            json.put("auth_token", ossState.getOssToken());
            json.put("time", timestamp);
            json.put("offset", offset);
            json.put("limit", limit);
            // The person type comes from the shared static mType, not from an argument.
            json.put("person_type", mType);
            json.put("person_name", personName);
            // This listing request declares application/json, unlike the register, delete and
            // change requests, which send JSON under a form-urlencoded type.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());
            request.upRequestBody(requestBody);
            Response response = request.execute();

            // If the body is null the value stays null, and RxJava 2's create emitter turns a null
            // onNext into a NullPointerException delivered to onError.
            ListPersonBody listPersonBody = null;
            if (response.body() != null)
                listPersonBody = mGson.fromJson(response.body().string(), ListPersonBody.class);
            LogUtils.e("ListPerson response:" + listPersonBody);
            emitter.onNext(listPersonBody);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Posts ListCameraPersonByCid for one device; type is sent as "auth_type" and access as
     * "access_type", and the startTime argument is sent as "offset".
     */
    public static Observable<ListCameraPersonBody> listCameraPersonObservable(int type, int access, OssState ossState, long startTime, int limit, String cid) {
        long timestamp = System.currentTimeMillis() / 1000;
        return Observable.<ListCameraPersonBody>create(emitter -> {
            String realUrl = ossState.server + "/aiapp";
            PostRequest<String> request = OkGo.<String>post(realUrl);
            JSONObject json = new JSONObject();
            json.put("action", "ListCameraPersonByCid");
            json.put("auth_token", ossState.getOssToken());
            json.put("time", timestamp);
            json.put("offset", startTime);
            json.put("limit", limit);
            json.put("cid", cid);
            json.put("person_type", mType);
            json.put("access_type", access);
            json.put("auth_type", type);
            // The name filter, status and sort order are fixed: an empty name, status -1 and asc
            // false.
            json.put("person_name", "");
            json.put("status", -1);
            json.put("asc", false);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());
            request.upRequestBody(requestBody);
            Response response = request.execute();

            ListCameraPersonBody listPersonBody = null;
            if (response.body() != null)
                listPersonBody = mGson.fromJson(response.body().string(), ListCameraPersonBody.class);
            LogUtils.e("ListCameraPersonByCid response:" + listPersonBody);
            emitter.onNext(listPersonBody);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fetches the token and then one page of persons; no network check or loading callbacks are
     * done here, and a timeout covers both requests.
     */
    public Disposable listPerson(int offset, int limit, String personName, ListPersonDelegate delegate) {
        return OssPresenter.getOssToken(ossState)
                .flatMap(token -> listPersonV2(ossState, offset, limit, personName))
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listPersonBody -> {
                    // 0 and 200 both deliver the list; any other code is mapped by
                    // ResultCodeParser, so for example 100 reaches
                    // onFaceOperationPermissionDenied.
                    if (listPersonBody.code == SUCCESS_0 || listPersonBody.code == SUCCESS_200) {
                        delegate.onPersonListReady(listPersonBody);
                    } else {
                        ResultCodeParser.parseResultCode(listPersonBody.code, delegate);
                    }
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    LogUtils.e(throwable.getMessage());
                });
    }

    /**
     * authType becomes the "type" argument of listCameraPersonObservable and so "auth_type", and
     * type becomes "access" and so "access_type"; offset is sent as "offset".
     */
    public Disposable listCameraPerson(int authType, int type, long offset, int limit, String cid, ListPersonDelegate delegate) {
        return OssPresenter.getOssToken(ossState)
                .flatMap(token -> listCameraPersonObservable(authType, type, ossState, offset, limit, cid))
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listPersonBody -> {
                    if (listPersonBody.code == SUCCESS_0 || listPersonBody.code == SUCCESS_200) {
                        delegate.onPersonListReady(listPersonBody);
                    } else {
                        ResultCodeParser.parseResultCode(listPersonBody.code, delegate);
                    }
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    LogUtils.e(throwable.getMessage());
                });
    }

    /**
     * Declared as an inner, non-static class, so each instance is tied to an enclosing
     * FaceOperationPresenter instance.
     */
    public class AiDeviceFace {
        public String cid;
        public String device_name;
        public int face_total;
        public int face_used;
        public int status;
    }

    /**
     * Result of ListT02Device; the device entries are in datas.
     */
    public static class AiDeviceFaceRepositoryBody extends BodyHeader {
        public int count;
        public List<AiDeviceFace> datas;

        @Override
        public String toString() {
            return "ListPersonBody{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    ", request_id='" + request_id + '\'' +
                    ", count=" + count +
                    ", data=" + datas +
                    '}';
        }
    }

    /**
     * Posts ListT02Device with a search string and emits the Gson-parsed body, or an error when
     * the body is null, because RxJava 2 rejects a null onNext.
     */
    public static Observable<AiDeviceFaceRepositoryBody> listAiDeviceFaceObservable(String search, OssState ossState) {
        long timestamp = System.currentTimeMillis() / 1000;
        return Observable.<AiDeviceFaceRepositoryBody>create(emitter -> {
            String realUrl = ossState.server + "/aiapp";
            PostRequest<String> request = OkGo.<String>post(realUrl);
            JSONObject json = new JSONObject();
            json.put("action", "ListT02Device");
            json.put("auth_token", ossState.getOssToken());
            json.put("time", timestamp);
            json.put("search", search);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());
            request.upRequestBody(requestBody);
            Response response = request.execute();

            AiDeviceFaceRepositoryBody body = null;
            if (response.body() != null)
                body = mGson.fromJson(response.body().string(), AiDeviceFaceRepositoryBody.class);
            LogUtils.e("ListT02Device response:" + body);
            emitter.onNext(body);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Checks the network, fetches the token, then lists devices with the search string; null is
     * returned without a network, as in the other checked operations.
     */
    public Disposable listDeviceFace(String search, BaseFaceDelegate delegate) {
        if (!NetUtil.isNetworkAvailable(ContextUtils.getContext())) {
            delegate.onOperationNoNetwork();
            return null;
        }
        return OssPresenter.getOssToken(ossState)
                .doOnSubscribe(disposable -> delegate.onLoading())
                .flatMap(token -> listAiDeviceFaceObservable(search, ossState))
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(delegate::onDismissLoading)
                .subscribe(body -> {
                    // The code is passed through unmapped, so the delegate decides what 0, 200 or
                    // an error code means.
                    delegate.onNext(body, body.code);
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    throwable.printStackTrace();
                    LogUtils.e(throwable.getMessage());
                });
    }

}
