/*
 * Event bus with two independent publish channels: a serialized relay that send feeds and that
 * toObservable and every register overload read, and a serialized processor that sendFlowable or
 * post feed and that toFlowable and doSubscribe read. Each channel delivers an event only to
 * subscribers present when it is sent, filtered by type, so an event sent on one channel never
 * reaches the other's subscribers. Disposables from registration can be grouped under the owner's
 * class name with addSubscription and released together with unSubscribe.
 */
package com.telberix.agreement.rxUtils;

import android.util.Log;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * RxBus管理类
 *
 */
public class RxBus {
    private static final String TAG = "RxBus";
    /**
     * volatile is needed so the double-checked locking in get hands other threads a fully
     * constructed instance.
     */
    private static volatile RxBus instance;
    private Relay<Object> bus = null;
    private final FlowableProcessor<Object> mBus;
    private HashMap<String, CompositeDisposable> mSubscriptionMap;

    /**
     * The constructor is public, so an instance built here has its own streams, and events sent on
     * it are not seen by subscribers of the shared instance from get.
     */
    public RxBus() {
        // toSerialized lets send be called from several threads at once without overlapping
        // emissions.
        bus = PublishRelay.create().toSerialized();
        mBus = PublishProcessor.create().toSerialized();
    }

    public static RxBus get() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * 保存订阅后的disposable，按订阅对象的类名分组
     */
    public void addSubscription(Object o, Disposable disposable) {
        // The map is created lazily on the first add, so unSubscribe must treat a null map as
        // having no subscriptions.
        if (mSubscriptionMap == null) {
            mSubscriptionMap = new HashMap<>(16);
        }
        // The key is the class name, not the instance: two objects of the same class share one
        // group, and unSubscribe on either disposes the disposables added for both.
        String key = o.getClass().getName();
        Log.v(TAG, "addSubscription: " + key);
        if (mSubscriptionMap.get(key) != null) {
            mSubscriptionMap.get(key).add(disposable);
        } else {
            //一次性容器,可以持有多个并提供 添加和移除。
            CompositeDisposable disposables = new CompositeDisposable();
            disposables.add(disposable);
            mSubscriptionMap.put(key, disposables);
        }
    }

    /**
     * 取消该对象类名下保存的所有订阅
     */
    public void unSubscribe(Object o) {
        if (mSubscriptionMap == null) {
            return;
        }
        String key = o.getClass().getName();
        Log.v(TAG, "unSubscribe: " + key);
        if (!mSubscriptionMap.containsKey(key)) {
            return;
        }
        if (mSubscriptionMap.get(key) != null) {
            mSubscriptionMap.get(key).dispose();
        }

        // The entry is removed after disposing because a disposed CompositeDisposable immediately
        // disposes anything added later; removal lets the next addSubscription start a fresh
        // container.
        mSubscriptionMap.remove(key);
    }

    /**
     * 发送
     */
    public void send(Object o) {
        Log.v(TAG, "RxBus:" + o);
        bus.accept(o);
    }

    public void sendFlowable(Object object) {
        Log.v("RxBus_sendFlowerable", "RxBus_sendFlowerable:" + object);
        mBus.onNext(object);
    }

    /**
     * 转成Observable
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType filters with instanceof, so a supertype also receives subclass events; for
        // example, Object.class receives everything sent.
        return bus.ofType(eventType);
    }

    /**
     * 转成Flowable
     */
    public <T> Flowable<T> toFlowable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }

    /**
     * 是否有订阅者
     */
    public boolean hasObservers() {
        // Reports only the relay channel; subscribers from toFlowable or doSubscribe are not
        // counted.
        return bus.hasObservers();
    }

    /**
     * 注册事件, 在指定的调度器上接收
     *
     * @param eventType 事件类型
     */
    public <T> Disposable register(Class<T> eventType, Scheduler scheduler, Consumer<T> consumer) {
        // The consumer runs on the given scheduler rather than on the thread that called send.
        return toObservable(eventType)
                .observeOn(scheduler)
                .subscribe(consumer);
    }

    /**
     * 注册事件, 在指定的调度器上接收
     *
     * @param eventType 事件类型
     */
    public <T> Disposable register(Class<T> eventType, Scheduler scheduler, Consumer<T> consumer, Consumer errorConsumer, Action complete, Consumer subscription) {
        return toObservable(eventType)
                .observeOn(scheduler)
                .subscribe(consumer, errorConsumer, complete, subscription);
    }

    /**
     * 注册事件, 在指定的调度器上接收
     *
     * @param eventType 事件类型
     */
    public <T> Disposable register(Class<T> eventType, Scheduler scheduler, Consumer<T> consumer, Consumer errorConsumer, Action complete) {
        // The relay never completes, so complete is not triggered by the bus itself.
        return toObservable(eventType)
                .observeOn(scheduler)
                .subscribe(consumer, errorConsumer, complete);
    }

    /**
     * 注册事件, 在指定的调度器上接收
     *
     * @param eventType 事件类型
     */
    public <T> Disposable register(Class<T> eventType, Scheduler scheduler, Consumer<T> consumer, Consumer errorConsumer) {
        // The relay never emits an error, so errorConsumer is reached only by failures inside the
        // chain, such as consumer throwing, after which the subscription is cancelled.
        return toObservable(eventType)
                .observeOn(scheduler)
                .subscribe(consumer, errorConsumer);
    }


    /**
     * 注册事件, 只需要输入的事件类型, 内部直接订阅在主线程
     *
     * @param eventType 事件类型
     */
    public <T> Disposable register(Class<T> eventType, Consumer<T> consumer) {
        // With no error handler, an exception thrown by consumer is routed to
        // RxJavaPlugins.onError.
        return toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /**
     * 注册事件, 只需要输入的事件类型, 内部直接订阅在主线程
     *
     * @param eventType 事件类型
     */
    public <T> Disposable register(Class<T> eventType, Consumer<T> consumer, Consumer errorConsumer) {
        return toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer);
    }

    /**
     * 注册事件, 只需要输入的事件类型, 内部直接订阅在主线程
     *
     * @param eventType 事件类型
     */
    public <T> Disposable register(Class<T> eventType, Consumer<T> consumer, Consumer errorConsumer, Action complete) {
        return toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, errorConsumer, complete);
    }


    /**
     * 注册事件, 只需要输入的事件类型, 内部直接订阅在主线程
     *
     * @param eventType  事件类型
     * @param onNext     onNext
     * @param onError    onError
     * @param onComplete onComplete
     */
    public <T> Disposable register(Class<T> eventType, Consumer<T> onNext, Consumer onError,
                                   Action onComplete, Consumer onSubscribe) {
        return toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError, onComplete, onSubscribe);
    }

    /**
     * 反注册
     */
    public void unregister(Disposable disposable) {
        // Null and already-disposed handles are ignored, so calling this twice is harmless.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public <T> Disposable doSubscribe(Class<T> eventType, Consumer<T> action, Consumer<Throwable> onError) {
        // onBackpressureBuffer queues events without bound while the main thread is slower than
        // the senders, so none are dropped.
        return toFlowable(eventType)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, onError);
    }

    /**
     * Same as sendFlowable without the logging; only toFlowable and doSubscribe subscribers
     * receive it.
     */
    public void post(Object ob) {
        mBus.onNext(ob);
    }


}
