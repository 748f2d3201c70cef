/*
 * Defines chained background work: add dependent requests with then, merge chains with combine,
 * then enqueue, start, stop, cancel or observe them. The single-request then() wraps its argument
 * in a one-item list and delegates to the list form.
 */
package com.velvetec.platform.workmanager;

import com.velvetec.internal.setDefaultFocusHighlightEnabled;
import com.velvetec.internal.setSelectedGroup;

import java.util.Collections;
import java.util.List;

public abstract class WorkContinuation {

    public abstract WorkContinuation then(List<OneTimeWorkRequest> workRequests);

    public final WorkContinuation then(OneTimeWorkRequest workRequest) {
        List<OneTimeWorkRequest> requests = Collections.singletonList(workRequest);
        return this.then(requests);
    }

    public abstract void enqueue();

    /**
     * The first continuation's combineInternal gets the whole list, itself included, so it chooses
     * the implementation; an empty list throws IndexOutOfBoundsException.
     */
    public static WorkContinuation combine(List<WorkContinuation> continuations) {
        WorkContinuation continuation = continuations.get(0);
        return continuation.combineInternal(continuations);
    }

    protected abstract WorkContinuation combineInternal(List<WorkContinuation> continuations);

    public abstract boolean startWorkContinuation();

    public abstract boolean stopWorkContinuation();

    public abstract boolean isRunning();

    public abstract boolean cancelWorkContinuation();

    public abstract setDefaultFocusHighlightEnabled.setX<List<setSelectedGroup>> getWorkInfosLiveData();

}
