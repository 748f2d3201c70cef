/*
 * Models work requests as a graph of nodes for ordered running, then starts, stops, cancels or
 * queries the whole graph. Each node keeps the ids of its own requests in ownIds, and all of its
 * ancestors' ids plus its own in allIds. then() adds a child whose only parent is this node.
 * combineInternal joins several nodes under a new node that holds one CombineContinuationsWorker
 * request. The start, stop, cancel and status methods loop over allIds and look up or act on each
 * id through workManagerImpl; enqueue hands the node to an executor as a setHasTransientState
 * runnable.
 */
package com.velvetec.internal;

import android.os.Looper;

import com.velvetec.platform.workmanager.CombineContinuationsWorker;
import com.velvetec.platform.workmanager.OneTimeWorkRequest;
import com.velvetec.platform.workmanager.WorkContinuation;
import com.velvetec.platform.workmanager.WorkRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

public final class ContinuationState extends WorkContinuation {

    public final onLocationServicesDisabled workManagerImpl;
    public final String name;
    public final VelveTecClientBroadcastReceiver existingWorkPolicy;
    public final List<? extends WorkRequest> workRequests;
    public final List<ContinuationState> parents;
    private final List<String> ownIds;
    // ids of this continuation's requests together with those of all its parents
    public final List<String> allIds;

    
    /**
     * enqueue returns at once while this is true, so a node marked as enqueued is not handed to
     * the executor again.
     */
    public boolean enqueued;

    public final boolean isEnqueued() {
        return this.enqueued;
    }

    ContinuationState(onLocationServicesDisabled workManagerImpl, List<? extends WorkRequest> workRequests) {
        this(workManagerImpl, null, VelveTecClientBroadcastReceiver.KEEP, workRequests, null);
    }

    ContinuationState(onLocationServicesDisabled workManagerImpl, String name, VelveTecClientBroadcastReceiver existingWorkPolicy, List<? extends WorkRequest> workRequests) {
        this(workManagerImpl, name, existingWorkPolicy, workRequests, null);
    }

    /**
     * Parents' allIds are copied before this node's own ids, so ancestors come first: a parent
     * with [a] and own requests [b, c] gives allIds [a, b, c]. An id reached through two parents
     * is copied once per parent.
     */
    private ContinuationState(onLocationServicesDisabled workManagerImpl, String name, VelveTecClientBroadcastReceiver existingWorkPolicy, List<? extends WorkRequest> workRequests, List<ContinuationState> parents) {
        this.workManagerImpl = workManagerImpl;
        this.name = name;
        this.existingWorkPolicy = existingWorkPolicy;
        this.workRequests = workRequests;
        this.parents = parents;
        this.ownIds = new ArrayList(workRequests.size());
        this.allIds = new ArrayList<>();
        if (parents != null) {
            for (ContinuationState parent : parents) {
                this.allIds.addAll(parent.allIds);
            }
        }
        for (int i = 0; i < workRequests.size(); i++) {
            String stringId = workRequests.get(i).getStringId();
            this.ownIds.add(stringId);
            this.allIds.add(stringId);
        }
    }

    /**
     * The child keeps this node's name and policy and gets this node as its single parent, so its
     * allIds is this node's allIds followed by the new request ids.
     */
    @Override
    public final WorkContinuation then(List<OneTimeWorkRequest> requests) {
        return new ContinuationState(workManagerImpl, name, existingWorkPolicy, requests, Collections.singletonList(this));
    }

    /**
     * Does nothing once enqueued is set; otherwise the node is wrapped in a runnable and run on
     * the executor from isMyIpServiceRunning().
     */
    @Override
    public final void enqueue() {
        if (enqueued)
            return;
        setHasTransientState runnable = new setHasTransientState(this);
        workManagerImpl.Api$AnyClient.setX.isMyIpServiceRunning().execute(runnable);
    }

    /**
     * Each parent is cast to ContinuationState, so a different WorkContinuation subclass throws
     * ClassCastException. The new node's allIds is every parent's allIds in list order, then the
     * one combine request id.
     */
    @Override
    public final WorkContinuation combineInternal(List<WorkContinuation> parents) {
        OneTimeWorkRequest combine = (OneTimeWorkRequest) new OneTimeWorkRequest.Builder(CombineContinuationsWorker.class).build();
        List<ContinuationState> combineParents = new ArrayList<>(parents.size());
        for (WorkContinuation parent : parents) {
            combineParents.add((ContinuationState) parent);
        }
        return new ContinuationState(this.workManagerImpl, this.name, this.existingWorkPolicy, Collections.singletonList(combine), combineParents);
    }

    /**
     * Chooses an executor, registers an observer built from allIds, the new liveData and that
     * executor, then returns liveData.
     */
    @Override
    public final setDefaultFocusHighlightEnabled.setX<List<setSelectedGroup>> getWorkInfosLiveData() {
        onLocationServicesDisabled impl = workManagerImpl;
        List<String> ids = allIds;
        ResultHolder dispatcher = ResultHolder.IO;
        Looper looper = Looper.myLooper();
        Executor executor = null;
        if (dispatcher != null) {
            switch (dispatcher) {
                case IO:
                    // IO picks its executor by whether the caller runs on the main looper
                    if (looper != Looper.getMainLooper()) {
                        executor = impl.Api$AnyClient.setX.setY();
                        break;
                    }
                    executor = impl.Api$AnyClient.setX.Api$AnyClient();
                    break;
                case NETWORK:
                    executor = impl.Api$AnyClient.setX.setY();
                    break;
                case MAIN:
                    executor = impl.Api$AnyClient.setX.Api$AnyClient();
                    break;
                default:
                    break;
            }
        }
        setDefaultFocusHighlightEnabled workDatabase = impl.setX;
        setDefaultFocusHighlightEnabled.setX<List<setSelectedGroup>> liveData = new setDefaultFocusHighlightEnabled.setX<>();
        workDatabase.ResultCallback.addObserver(new setDefaultFocusHighlightEnabled$5(workDatabase, ids, liveData, executor));
        return liveData;
    }

    /**
     * Only ids whose stored state is ENQUEUED are passed on; ids with no entry get a null state
     * and are skipped. An exception stops the loop and returns false, and ids already handled stay
     * started.
     */
    @Override
    public final boolean startWorkContinuation() {
        try {
            for (String id : allIds) {
                setAddStatesFromChildren workSpecInfo = workManagerImpl.setX.isMyIpServiceRunning.get(id);
                setSelectedGroup.AnyClient state = workSpecInfo != null ? workSpecInfo.setX : null;
                if (state == setSelectedGroup.AnyClient.ENQUEUED) {
                    workManagerImpl.Api$AnyClient(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Acts on every id whatever its state; on an exception the ids before the failing one stay
     * stopped and the result is false.
     */
    @Override
    public final boolean stopWorkContinuation() {
        try {
            for (String id : allIds) {
                workManagerImpl.setX(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns true at the first id whose state is RUNNING; ids with no entry or a null state are
     * skipped, so an empty allIds gives false.
     */
    @Override
    public final boolean isRunning() {
        for (String id : allIds) {
            setAddStatesFromChildren workSpecInfo = workManagerImpl.setX.isMyIpServiceRunning.get(id);
            if (workSpecInfo == null || workSpecInfo.setX == null)
                continue;

            setSelectedGroup.AnyClient state = workManagerImpl.setX.isMyIpServiceRunning.get(id).setX;
            if (state == setSelectedGroup.AnyClient.RUNNING)
                return true;
        }
        return false;
    }


    /**
     * Each id must parse as a UUID; an id that does not parse throws IllegalArgumentException,
     * which is caught and gives false after the earlier ids were already cancelled.
     */
    @Override
    public final boolean cancelWorkContinuation() {
        try {
            for (String id : allIds) {
                workManagerImpl.cancelWorkById(UUID.fromString(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Starts each check with an empty set of path ids.
     */
    public final boolean hasCycle() {
        return hasCycle(this, new HashSet());
    }

    // Walks up the parents; a cycle exists when a parent id is already among the ids seen on the current path
    private static boolean hasCycle(ContinuationState continuation, Set<String> ids) {
        // The node's ids are added before the parents are visited, so a parent that repeats one of
        // them counts as a cycle.
        ids.addAll(continuation.ownIds);

        final Set<String> parentIds = parentIds(continuation);
        for (String id : ids) {
            if (parentIds.contains(id))
                return true;
        }

        if (continuation.parents != null && !continuation.parents.isEmpty()) {
            for (ContinuationState parent : continuation.parents) {
                if (hasCycle(parent, ids))
                    return true;
            }
        }

        // Removing the ids on return keeps the set to the current path only. In a diamond where C
        // has parents A and B, both with parent P, the check C→A→P removes P and then A, so C→B→P
        // sees only C and B.
        ids.removeAll(continuation.ownIds);
        return false;
    }

    /**
     * Collects only the direct parents' own ids, not those of grandparents; a node with no parents
     * gives an empty set.
     */
    public static Set<String> parentIds(ContinuationState continuation) {
        Set<String> prerequisiteIds = new HashSet<>();

        if (continuation.parents != null && !continuation.parents.isEmpty()) {
            for (ContinuationState prerequisite : continuation.parents) {
                prerequisiteIds.addAll(prerequisite.ownIds);
            }
        }
        return prerequisiteIds;
    }


}
