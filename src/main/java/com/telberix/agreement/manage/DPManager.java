/*
 * Sends DP query, set and forward requests through JniPlay.SendBytes, tags each with a seq that it
 * returns to the caller, and turns incoming DP replies into DP.MHeader objects. Replies enter
 * through onDpCallBack, which CallbackManager calls. It publishes each reply on RxBus and then
 * calls the registered DPCallbacks. getTargetObservable lets a caller wait for the reply whose seq
 * matches one it got back. The request methods and onDpCallBack are all synchronized on the
 * instance, so a send and a reply dispatch never run at the same time.
 */
package com.telberix.agreement.manage;

import android.os.Handler;
import android.os.HandlerThread;

import com.cylan.publicApi.JniPlay;
import com.telberix.agreement.msgpack.base.MsgForwardDP;
import com.telberix.agreement.msgpack.base.UniversalMsg;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.rxUtils.RxBus;
import com.ys.module.log.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class DPManager {
    private static final String TAG = "DPManager";
    /**
     * This field and the three below are static but are assigned in the constructor. lock guards
     * only the creation in get().
     */
    private static DPManager manager;
    private static Random random;
    private static Handler handler;
    private static final Object lock = new Object();

    /**
     * DP回调
     */
    private CopyOnWriteArrayList<DPCallback> mDpCallbacks;

    /**
     * 构造
     */
    private DPManager() {
        random = new Random();
        mDpCallbacks = new CopyOnWriteArrayList<>();

        // The constructor starts a HandlerThread named DPManagerThread and keeps a Handler on its
        // looper in the static field.
        HandlerThread handlerThread = new HandlerThread("DPManagerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void addDpCallback(DPCallback cb) {
        // Registering the same callback twice has no effect.
        mDpCallbacks.addIfAbsent(cb);

    }

    public void removeDpCallback(DPCallback cb) {
        mDpCallbacks.remove(cb);

    }

    /**
     * The null check and the creation both happen under lock, so every call locks but only one
     * instance is ever built.
     */
    public static DPManager get() {
        synchronized (lock) {
            if (manager == null) {
                manager = new DPManager();
            }
        }
        return manager;
    }

    /**
     * 获取序列号
     */
    public static long getRandomSeq() {
        // The seq is the absolute value of System.nanoTime(), not a value from the Random field.
        // Math.abs leaves Long.MIN_VALUE negative.
        return Math.abs(System.nanoTime());
    }

    /**
     * 通过序列号拿到call更新
     * 10秒超时
     *
     * @return call
     */
    public Observable<DP.MHeader> getTargetObservable(long selectedSeq) {
        // Emits the DP.MHeader sent on RxBus whose seq equals selectedSeq, delivered on the main
        // thread, then completes. onDpCallBack feeds RxBus. The bus is subscribed at once, on the
        // subscribing thread; with no reply within 10 s the stream fails with a TimeoutException.
        return Observable.just(selectedSeq)
                .flatMap(new Function<Long, ObservableSource<DP.MHeader>>() {
                    @Override
                    public ObservableSource<DP.MHeader> apply(Long seq) throws Exception {
                        return RxBus.get().toObservable(DP.MHeader.class).filter(new Predicate<DP.MHeader>() {
                            @Override
                            public boolean test(DP.MHeader mHeader) throws Exception {
                                // Only a header whose seq equals the requested one passes the
                                // filter. take(1) then completes the stream after the first match.
                                return mHeader.seq == seq;
                            }
                        });
                    }

                })
                .take(1)
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The raw bytes are attached as source before publishing, so RxBus subscribers and callbacks
     * can both reach them. If unpack throws IOException, the failure is only logged and nothing is
     * published. Exceptions from a DPCallback are swallowed, and the remaining callbacks still
     * run.
     */
    synchronized public void onDpCallBack(byte[] data) {
        try {

            DP.MHeader rsp = MsgPackUtils.unpack(data, DP.MHeader.class);
            rsp.source = data;
            RxBus.get().send(rsp);

            for (DPCallback callback : mDpCallbacks) {
                try {
                    callback.onDpCallback(rsp);
                } catch (Exception e) {
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.w("" + e.getLocalizedMessage());
        }
    }

    /**
     * 查询单个DP
     *
     * @param cid    dev uuid
     * @param dpId   dp id
     * @param dpVer  dp 版本
     * @return 此次调用的seq
     */
    synchronized public long querySingleDP(final String cid, final long dpId, final long dpVer) {
        // Delegates with a limit of 1.
        return querySingleDP(cid, dpId, dpVer, 1);
    }

    synchronized public long querySingleDP(final String cid, final long dpId, final long dpVer, final int dpSize) {
        ArrayList<DP.DPVersion> list = new ArrayList<>();
        list.add(new DP.DPVersion(dpId, dpVer));
        long seq = getRandomSeq();
        // Sends a single DPVersion pair with an empty caller. The seq is returned only after
        // SendBytes is called, so the caller must subscribe with getTargetObservable right away to
        // avoid missing a fast reply.
        JniPlay.SendBytes(new DP.QueryDP().setCaller("").setCallee(cid).setSeq(seq).setLimit(dpSize).setAse(false).queryData(list).toByte());
        return seq;
    }

    /**
     * 设置单个dp
     *
     * @param cid  dev uuid
     * @param id   dp id
     * @param data 实际内容
     * @return 此次调用的序列号
     */
    synchronized public long setSingleDP(final String cid, final long id, final byte[] data) {
        long seq = DPManager.getRandomSeq();
        DP.SetDP setDP = new DP.SetDP().setCaller("")
                .setCallee(cid)
                .setSeq(seq);
        List<DP.DPMsg> list = new ArrayList<>();
        // Each set carries the current wall-clock time in milliseconds alongside the data.
        DP.DPMsg msg = new DP.DPMsg(id, System.currentTimeMillis(), data);
        list.add(msg);
        setDP.setList(list);

        JniPlay.SendBytes(setDP.toByte());
        return seq;
    }

    /**
     * 传递透传消息
     *
     * @param callee 访问端地址
     * @param msgId  自定义消息ID
     * @param data   透传数据
     * @return seq
     */
    synchronized public long sendUniversalMsg(String callee, int msgId, byte[] data) {
        long seq = getRandomSeq();

        // The request uses an empty caller. Its reply is matched by the seq returned here.
        JniPlay.SendBytes(new UniversalMsg.Request("", callee, seq, msgId, data).toBytes());
        return seq;
    }

    /**
     * 批量查询dp
     *
     * @param cid   dev uuid
     * @param dpIds dp id
     * @param ver   dp 版本
     * @return 此次调用的seq
     */
    synchronized public long queryMultDPByVersion(final String cid, final long[] dpIds, final long ver) {
        return queryMultDPByVersion(cid, dpIds, ver, 1);
    }

    synchronized public long queryMultDPByVersion(final String cid, final long[] dpIds, final long ver, int dpSize) {
        // A null or empty id array sends nothing and returns 0, so callers must treat 0 as "no
        // request sent".
        if (dpIds == null || dpIds.length == 0) {
            return 0;
        }
        long seq = getRandomSeq();
        ArrayList<DP.DPVersion> list = new ArrayList<>();
        // The same version is paired with every id. For example, dpIds {201, 202} with ver 0 gives
        // the entries (201,0) and (202,0).
        for (long dpId : dpIds) {
            list.add(new DP.DPVersion(dpId, ver));
        }
        JniPlay.SendBytes(new DP.QueryDP().setCaller("").setCallee(cid).setSeq(seq).setLimit(dpSize).setAse(false).queryData(list).toByte());
        return seq;
    }

    /**
     * 此方法会忽略版本号查询指定dp
     *
     * @param cid          uuid
     * @param dpIdList     要查询的dp
     * @param psdTimestamp 时间戳
     * @return seq
     */
    synchronized public long queryMultDPList(String cid, List<Integer> dpIdList, long psdTimestamp) {
        // A null or empty list sends nothing and returns 0.
        if (dpIdList == null || dpIdList.size() == 0) {
            return 0;
        }
        long seq = getRandomSeq();

        ArrayList<Integer> arrayList = new ArrayList<>();
        // A null element in dpIdList throws NullPointerException when it is unboxed into the int
        // loop variable.
        for (int i : dpIdList) {
            arrayList.add(i);
        }

        DP.QueryListDp queryListDp = new DP.QueryListDp();
        queryListDp.callee = cid;
        queryListDp.seq = seq;
        queryListDp.time = psdTimestamp;
        queryListDp.reqList = arrayList;
        JniPlay.SendBytes(queryListDp.toByte());

        return seq;
    }

    /**
     * 批量转发DP
     *
     * @param uuid     uuid
     * @param action   动作
     * @param dpValues dpMsg
     * @return 此次调用的seq
     */
    synchronized public long forwordDP(final String uuid, final byte action, final DP.DPMsg... dpValues) {
        // The action byte is passed through unchanged. Calling with no dpValues sends an empty
        // list.
        MsgForwardDP dpMsg = MsgForwardDP.getForwordReq();
        dpMsg.callee = uuid;
        dpMsg.seq = getRandomSeq();
        dpMsg.list = new ArrayList<>();
        dpMsg.list.addAll(Arrays.asList(dpValues));
        dpMsg.action = action;
        JniPlay.SendBytes(dpMsg.toBytes());
        return dpMsg.seq;
    }

    synchronized public long forwordDPByGet(final String uuid, final int... dpId) {
        MsgForwardDP dpMsg = MsgForwardDP.getForwordReq();
        dpMsg.callee = uuid;
        dpMsg.seq = getRandomSeq();
        // Both forwordDPByGet overloads use the same fixed action, MsgForwardDP.getAction(0, 2),
        // and differ only in how the list is built.
        dpMsg.action = MsgForwardDP.getAction(0, 2);
        dpMsg.list = new ArrayList<>();
        for (int i : dpId) {
            // Each id becomes a DPMsg stamped with the current time and an empty payload. For
            // example, forwordDPByGet(uuid, 501, 502) sends two entries with zero-length values.
            dpMsg.list.add(new DP.DPMsg(i, System.currentTimeMillis(), new byte[0]));
        }
        JniPlay.SendBytes(dpMsg.toBytes());
        return dpMsg.seq;
    }

    synchronized public long forwordDPByGet(final String uuid, final DP.DPMsg... dpMsg) {
        MsgForwardDP forwordDP = MsgForwardDP.getForwordReq();
        forwordDP.callee = uuid;
        forwordDP.seq = getRandomSeq();
        forwordDP.action = MsgForwardDP.getAction(0, 2);
        forwordDP.list = new ArrayList<>();
        forwordDP.list.addAll(Arrays.asList(dpMsg));
        JniPlay.SendBytes(forwordDP.toBytes());
        return forwordDP.seq;
    }

    /**
     * DP回调接口
     */
    public interface DPCallback {
        /**
         * Called after the reply has been published on RxBus, on the thread running onDpCallBack.
         * Any exception thrown here is silently discarded.
         */
        void onDpCallback(DP.MHeader mheader);
    }

}
