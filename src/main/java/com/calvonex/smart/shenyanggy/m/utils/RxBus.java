/*
 * Provides one process-wide event bus: post pushes any object into a PublishProcessor, and
 * toFlowable gives subscribers a stream filtered to one class. Subscribers receive only events
 * posted after they subscribe. Subscriptions can be registered under the class name of an owner
 * with addDisposable and torn down together with dispose.
 */
package com.calvonex.smart.shenyanggy.m.utils;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subscribers.SerializedSubscriber;

import java.util.HashMap;

public class RxBus {
    /**
     * toSerialized makes onNext calls coming from different threads reach subscribers one at a
     * time.
     */
    private final FlowableProcessor<Object> mBus;

    private static volatile RxBus mInstance = null;

    /**
     * Created lazily and keyed by class name, so all instances of one owner class share a single
     * CompositeDisposable.
     */
    private HashMap<String, CompositeDisposable> cdHashMap;

    private RxBus() {
        mBus = PublishProcessor.create().toSerialized();
    }


    public static synchronized RxBus getDefault() {
        if (mInstance == null) {
            synchronized (RxBus.class) {
                if (mInstance == null) {
                    mInstance = new RxBus();
                }
            }
        }
        return mInstance;
    }


    public void post(Object obj) {
        new SerializedSubscriber<Object>(mBus).onNext(obj);
    }

    /**
     * ofType passes instances of the class and its subclasses, cast to T.
     */
    public <T> Flowable<T> toFlowable(Class<T> tClass) {
        return mBus.ofType(tClass);
    }

    public void addDisposable(Object o, Disposable allSubscribe) {
        if (cdHashMap == null) cdHashMap = new HashMap<>();
        String clsName = o.getClass().getName();
        if (cdHashMap.get(clsName) != null) {
            cdHashMap.get(clsName).add(allSubscribe);
        } else {
            CompositeDisposable compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(allSubscribe);
            cdHashMap.put(clsName, compositeDisposable);
        }
    }

    /**
     * Removing the entry after disposing means a later addDisposable for the same class gets a new
     * CompositeDisposable. A disposed one would dispose newly added items at once.
     */
    public void dispose(Object o) {
        if (cdHashMap != null) {
            String clsName = o.getClass().getName();
            if (cdHashMap.containsKey(clsName)) {
                if (cdHashMap.get(clsName) != null) cdHashMap.get(clsName).dispose();
                cdHashMap.remove(clsName);
            }
        }
    }

}
