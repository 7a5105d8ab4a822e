/*
 * Wraps one RxJava Flowable as a request that callers first compose with scheduler transformers
 * and then subscribe with a ResponseCallback. Each compose call returns a new ApiCall and leaves
 * the receiver as it was. subscribe adapts the callback to a FlowableSubscriber: it forwards the
 * subscription so the callback can request items, routes each item to onSuccess, and routes both
 * stream errors and anything onSuccess throws to onError.
 */
package net;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.core.FlowableTransformer;

import org.reactivestreams.Subscription;

/**
 * A pending request: compose its schedulers, then subscribe a ResponseCallback to it.
 */
public class ApiCall<T> {
    private final Flowable<T> flowable;

    public ApiCall(Flowable<T> flowable) {
        this.flowable = flowable;
    }

    public ApiCall<T> compose(FlowableTransformer<T, T> transformer) {
        return new ApiCall<>(flowable.compose(transformer));
    }

    public Flowable<T> toFlowable() {
        return flowable;
    }

    public void subscribe(ResponseCallback<T> callback) {
        // Completion is ignored, so a stream that ends without emitting calls neither onSuccess
        // nor onError.
        flowable.subscribe(new FlowableSubscriber<T>() {
            @Override
            public void onSubscribe(Subscription s) {
                callback.onSubscribe(s);
            }

            @Override
            public void onNext(T t) {
                try {
                    callback.onSuccess(t);
                } catch (Throwable e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
