package com.belrefen.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: post sends an event to every subscriber of its class.
 */
public class RequestScheduler {

    private static final RequestScheduler INSTANCE = new RequestScheduler();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private RequestScheduler() {
    }

    public static RequestScheduler getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        if (event != null) {
            bus.onNext(event);
        }
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
