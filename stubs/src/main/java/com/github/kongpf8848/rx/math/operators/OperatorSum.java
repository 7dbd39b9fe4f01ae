/*
 * Stand-in for the RxJava 2 port of rxjava-math (kongpf8848; the registry does not serve it): the
 * one operator the app uses.
 */
package com.github.kongpf8848.rx.math.operators;

import io.reactivex.Observable;

public final class OperatorSum {
    private OperatorSum() {
    }

    /** Emits the sum of the source's items (0 for an empty source) when it completes. */
    public static Observable<Integer> sumIntegers(Observable<Integer> source) {
        return source.reduce(0, Integer::sum).toObservable();
    }
}
