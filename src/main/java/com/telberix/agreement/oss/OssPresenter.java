/*
 * Fetches a short-lived token as a cold Observable that runs on the io scheduler each time it is
 * subscribed. A still-valid token cached in the OssState singleton is emitted straight away.
 * Otherwise a type-14 request goes out through JniPlay, and the first RxBus header with the same
 * seq is parsed as a token and an expiry. The token is saved into the state argument, while the
 * cache check reads OssState.getInstance(), so later calls hit the cache only when those are the
 * same object.
 */
package com.telberix.agreement.oss;

import android.text.TextUtils;
import android.util.Log;

import com.cylan.publicApi.JniPlay;
import com.telberix.agreement.msgpack.base.UniversalMsg;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.rxUtils.RxBus;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.msgpack.type.ArrayValue;
import org.msgpack.type.Value;

public class OssPresenter {
    private static final String TAG = OssPresenter.class.getSimpleName();

    public static Observable<String> getOssToken(OssState state) {
        return Observable.<String>create(emitter -> {
            OssState ossState = OssState.getInstance();
            if (!TextUtils.isEmpty(ossState.getOssToken())) {
                emitter.onNext(ossState.getOssToken());
                emitter.onComplete();
                return;
            }
            UniversalMsg.Request request = new UniversalMsg.Request(14,
                    MsgPackUtils.pack(0));
            byte[] bytes = MsgPackUtils.pack(request);
            // Subscribed before SendBytes below, so a fast reply can't be missed. firstElement
            // then takes one matching header and stops listening.
            Disposable disposable = RxBus.get().toObservable(DP.MHeader.class)
                    .filter(mHeader -> mHeader.seq == request.seq)
                    .firstElement().subscribe(mHeader -> {
                        UniversalMsg.Respone result = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                        Value value = MsgPackUtils.unpackValue(result.rsp);
                        // The reply must be an array of [token string, expiry int]. Anything else
                        // ends the stream with "GetToken Failed".
                        if (value != null && value.isArrayValue()) {
                            ArrayValue arrayValue = value.asArrayValue();
                            String token = arrayValue.get(0).asRawValue().getString();
                            int expireTime = arrayValue.get(1).asIntegerValue().getInt();
                            Log.e(TAG, "getOssToken: expireTime:" + expireTime + ",server:"+state.server + ",account:"+state.account);
                            state.saveOssToken(token, expireTime);
                            emitter.onNext(token);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new IllegalArgumentException("GetToken Failed"));
                        }
                    }, emitter::onError);
            // Disposing the outer subscription also drops the RxBus wait. isDisposed reports only
            // the outer flag.
            emitter.setDisposable(new Disposable() {
                private AtomicBoolean disposed = new AtomicBoolean(false);

                @Override
                public void dispose() {
                    disposed.set(true);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }

                @Override
                public boolean isDisposed() {
                    return disposed.get();
                }
            });
            Log.e(TAG, "performRegisterFaceAction: send Request:" + request.seq + ",bytes:" + Arrays.toString(bytes));
            JniPlay.SendBytes(bytes);
        }).subscribeOn(Schedulers.io());
    }

}
