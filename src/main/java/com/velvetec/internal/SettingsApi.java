/*
 * Runs one queued unit of work, identified by workId, against a shared WorkRegistry. It looks up
 * the entry, builds a Worker reflectively from the entry's class name with merged input data,
 * marks the entry RUNNING, waits out any initial delay and calls doWork. On success it stores the
 * output and enqueues blocked dependents that have become ready. On failure it marks the entry and
 * its transitive dependents FAILED, except cancelled ones; a result of a third class, matched by
 * name, re-enqueues the entry for retry. stop() may be called from another thread: it sets the
 * cancelled flag that run() checks at several points, and can interrupt the thread recorded when
 * run() starts.
 */
package com.velvetec.internal;

import android.content.Context;

import com.velvetec.platform.workmanager.Worker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Represents a @Worker execution.
 */
public final class SettingsApi implements Runnable {
    /**
     * Table read by decodeTypeName; initDecodeTable replaces it during static initialization.
     */
    public static byte[] decodeTable = null;
    public static int decodeOffset = 0;
    private final Context context;
    private final String workId;
    /**
     * Incremented by markRunning each time the entry moves from ENQUEUED to RUNNING. It is passed
     * to the worker in WorkParams and limits the initial delay to the first attempt.
     */
    private int attempts = 0;
    /**
     * Volatile because stop() writes it from another thread while run() reads it.
     */
    private volatile boolean cancelled;
    /**
     * Set at the start of run() so that stop() can interrupt the thread executing the worker; a
     * weak reference does not keep that thread reachable.
     */
    private WeakReference<Thread> threadRef;
    private final List<String> dependentIds;
    private WorkEntry entry;
    /**
     * Built lazily in run(), and reset to null before a retry so that the next run builds a new
     * instance, since a worker can be used only once.
     */
    private Worker worker;
    private final WorkRegistry manager;

    public SettingsApi(Arguments builder) {
        context = builder.context;
        workId = builder.workId;
        manager = builder.manager;

        // Iterates over a copy, so concurrent changes to the registry's dependency list do not
        // affect this loop.
        List<VelveTecClientDeviceConfigListener> dependentRelations = new CopyOnWriteArrayList<>(manager.dependencies);
        List<String> ids = new ArrayList<>();
        for (VelveTecClientDeviceConfigListener relation : dependentRelations) {
            // Pairs whose first id is this work contribute their second id; for example, with
            // pairs (A,B), (A,C), (B,D) and workId A, dependentIds becomes [B, C].
            if (relation.first.equals(workId)) {
                ids.add((String) relation.second);
            }
        }
        dependentIds = ids;
    }

    @Override
    public void run() {
        try {
            // Keep a reference to the running thread so that the worker can be interrupted
            // if it needs to be stopped.
            Object currentThread;
            try {
                // Invokes a static no-argument method on a class whose names are built by
                // decodeLookupName; the result is cast to Thread below.
                currentThread = Class.forName(decodeLookupName((byte) encodedBytes[25], (byte) encodedBytes[13], (byte) encodedBytes[25]))
                        .getMethod(decodeLookupName((byte) -encodedBytes[5], (byte) encodedBytes[25], (byte) encodedBytes[37]), null)
                        .invoke(null, null);
            } catch (Throwable t) {
                // Reflective invoke wraps the target's own exception; rethrowing the cause
                // surfaces the original exception rather than the wrapper.
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            threadRef = new WeakReference<>((Thread) currentThread);
            // A stop() that arrives before the work starts ends the run without touching the
            // registry.
            if (cancelled) {
                return;
            }

            entry = manager.entries.get(workId);
            // Only an entry that exists and is still ENQUEUED is run; any other state means it was
            // already handled or changed elsewhere.
            if (entry == null || entry.state != WorkStatus.State.ENQUEUED) {
                return;
            }
            if (worker == null) {
                CreateCarbonGeoPackageWorker headingBuilder = new DefaultInputMerger();
                List workFlowList = new ArrayList<>();
                // The entry's own input comes first, followed by the outputs of its prerequisites
                // in the registry's order, and the merger combines them into one WorkData.
                workFlowList.add(entry.inputData);

                List<String> prerequisiteIds = manager.getPrerequisites(workId);
                List prerequisiteWorkFlows = new ArrayList<>();
                for (String prerequisiteId : prerequisiteIds) {
                    WorkEntry prerequisite = manager.entries.get(prerequisiteId);
                    // Prerequisites no longer present in the registry are skipped rather than
                    // failing the merge.
                    if (prerequisite != null) {
                        prerequisiteWorkFlows.add(prerequisite.outputData);
                    }
                }
                workFlowList.addAll(prerequisiteWorkFlows);
                WorkData heading = headingBuilder.merge(workFlowList);
                // workId must be a UUID string; otherwise fromString throws
                // IllegalArgumentException, which escapes run() through rethrow.
                WorkParams workChain = new WorkParams(UUID.fromString(workId), heading, dependentIds, attempts);
                worker = createWorker(entry.workerClassName, workChain);
            }

            // A null worker (class or constructor lookup failed) or one already used is reported
            // as a failure instead of being run.
            if (worker == null || worker.isUsed()) {
                handleFailure(new Worker.Result.Failure());
                return;
            }
            worker.setUsed();

            // markRunning refuses if the entry left ENQUEUED in the meantime, so the work is not
            // started twice.
            if (!markRunning()) {
                return;
            }

            // Delay if necessary
            if (entry.initialDelay > 0L && attempts <= 1) {
                // Since markRunning has just incremented attempts, attempts <= 1 means the delay
                // applies only to the first run. An interrupt from stop() ends the wait early; it
                // is logged here, and the cancelled check below then stops the run.
                try {
                    synchronized (this) {
                        wait(entry.initialDelay);
                    }
                } catch (Exception e) {
                    LogUtil.error(e, "An error occurred while delay a worker. Details: {0}.", e.getMessage());
                    e.printStackTrace();
                }
            }

            // Rechecked after the delay, because stop() may have been called while waiting.
            if (cancelled) {
                return;
            }

            // doWork runs synchronously on this thread, which is the thread stop() interrupts.
            Worker.Result result = worker.doWork();
            if (result instanceof Worker.Result.Success) {
                Worker.Result.Success success = (Worker.Result.Success) result;
                WorkEntry current = manager.entries.get(workId);
                WorkStatus.State breaker = current != null ? current.state : null;
                // The success is recorded only if the entry has not already reached a finished
                // state, such as one set while the worker ran.
                if (breaker == null || !breaker.isFinished()) {
                    // Message the manager that this worker has succeeded
                    manager.updateState(workId, WorkStatus.State.SUCCEEDED, success.getOutputData());

                    // Loop through the dependents and unblock them
                    for (String id : manager.getDependents(workId)) {
                        WorkEntry dependent = manager.entries.get(id);
                        WorkStatus.State breaker1 = dependent != null ? dependent.state : null;
                        // A dependent is enqueued only if it is BLOCKED and the registry reports
                        // all it needs as ready; otherwise it stays blocked for a later success.
                        if (breaker1 == WorkStatus.State.BLOCKED && manager.isReady(id)) {
                            // Enqueue it so it will be run
                            manager.setState(WorkStatus.State.ENQUEUED, id);
                            WorkExecutor.getInstance().enqueue(id);
                        }
                    }
                }
            } else if (result instanceof Worker.Result.Failure) {
                handleFailure((Worker.Result.Failure) result);
            } else if (Class.forName(decodeTypeName((byte) decodeOffset, (byte) decodeOffset, (byte) decodeOffset)).isInstance(result)) {
                WorkEntry current = manager.entries.get(workId);
                WorkStatus.State breaker = current != null ? current.state : null;
                if (breaker == null || !breaker.isFinished()) {
                    // Enqueue it to be retried
                    manager.setState(WorkStatus.State.ENQUEUED, workId);

                    // Cleared so that the retried run builds a new worker, because the old one is
                    // already marked used.
                    worker = null;
                    WorkExecutor.getInstance().retry(workId);
                }
            }
        } catch (Throwable t) {
            // Lets any Throwable, checked or not, leave run(), which cannot declare checked
            // exceptions.
            throw rethrow(t);
        }
    }

    /**
     * Loads the class and requires it to extend Worker; asSubclass throws ClassCastException
     * otherwise, which this method does not catch. It then calls a two-argument constructor,
     * passing the context and WorkParams, and returns null after logging any lookup or
     * construction failure.
     */
    private Worker createWorker(String className, WorkParams workChain) {
        Class<? extends Worker> clazz;
        try {
            clazz = Class.forName(className).asSubclass(Worker.class);
        } catch (ClassNotFoundException e) {
            LogUtil.error(e, "An error occurred while createWorker. Details: {0}.", e.getMessage());
            e.printStackTrace();
            return null;
        }

        try {
            return clazz.getDeclaredConstructor(Class.forName(decodeLookupName((byte) encodedBytes[4], (byte) encodedBytes[14], (byte) -encodedBytes[29])), WorkParams.class).newInstance(context, workChain);
        } catch (Exception e) {
            LogUtil.error(e, "An error occurred while createWorker. Details: {0}.", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With interrupt false this only stops future or pending runs; with true it also asks the
     * worker to stop and interrupts the running thread. Exceptions are logged, not thrown.
     */
    public void stop(boolean interrupt) {
        try {
            // Set cancelled property to ensure that the worker will not be run
            cancelled = true;

            // Interrupt if necessary
            if (interrupt && worker != null) {
                worker.stop();
                Thread thread = threadRef.get();
                if (thread != null && thread.isAlive()) {
                    thread.interrupt();
                }
            }
        } catch (Exception e) {
            LogUtil.error(e, "An error occurred while interrupt. Details: {0}.", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Moves the entry from ENQUEUED to RUNNING and counts the attempt; it returns false, changing
     * nothing, for any other state or a missing entry.
     */
    private boolean markRunning() {
        WorkEntry current = manager.entries.get(workId);
        WorkStatus.State state = current != null ? current.state : null;
        if (state == WorkStatus.State.ENQUEUED) {
            manager.setState(WorkStatus.State.RUNNING, workId);
            attempts++;
            return true;
        }
        return false;
    }

    /**
     * Records the failure unless the entry has already finished, then walks dependents
     * breadth-first. For example, with A->B and B->C where C is cancelled, B becomes FAILED, C
     * stays CANCELLED, and C's own dependents are still visited. A dependent reachable by two
     * paths is visited twice.
     */
    private void handleFailure(Worker.Result.Failure failure) {
        WorkEntry current = manager.entries.get(workId);
        WorkStatus.State breaker = current != null ? current.state : null;
        if (breaker != null && breaker.isFinished()) {
            return;
        }

        // Message the manager that work has failed
        manager.updateState(workId, WorkStatus.State.FAILED, failure.getOutputData());

        // Mark all transitive dependents as failed, unless they were cancelled.
        List<String> dependentIds = new ArrayList<>(manager.getDependents(workId));
        while (!dependentIds.isEmpty()) {
            String dependentId = dependentIds.remove(0);
            WorkEntry dependent = manager.entries.get(dependentId);
            WorkStatus.State breaker1 = dependent != null ? dependent.state : null;
            if (breaker1 != WorkStatus.State.CANCELLED) {
                manager.setState(WorkStatus.State.FAILED, dependentId);
            }
            dependentIds.addAll(manager.getDependents(dependentId));
        }
    }

    private static byte[] encodedBytes;
    public static final int maxCode;

    static {
        // Order matters: decodeOffset and decodeTable are set before encodedBytes and maxCode.
        decodeOffset = 0;
        initDecodeTable();
        encodedBytes = new byte[]{};
        maxCode = 206;
    }

    // Builds a name used for reflective lookups from encodedBytes.
    private static String decodeLookupName(short offsetSeed, int extraLength, short valueSeed) {
        int value = 106 - valueSeed;
        byte[] table = encodedBytes;
        int index = 38 - offsetSeed * 2;
        int length = extraLength + 13;
        byte[] out = new byte[length];
        int last = length - 1;
        int step;
        int position;
        // With no table, the start index itself is used as the first step and writing starts at
        // position 0.
        if (table == null) {
            step = index;
            position = 0;
        } else {
            out[0] = (byte) value;
            if (last == 0) {
                return new String(out, 0);
            }
            position = 1;
            step = table[index];
        }
        while (true) {
            index++;
            value = value + step - 4;
            out[position] = (byte) value;
            if (position == last) {
                break;
            }
            position++;
            step = table[index];
        }
        return new String(out, 0);
    }

    // Builds a class name used for reflective lookups from decodeTable.
    private static String decodeTypeName(short lengthSeed, int offsetSeed, byte valueSeed) {
        // Builds a string of 54 - 2 * lengthSeed bytes. The first byte is 99 - 3 * valueSeed, and
        // each later byte adds table[index] - 3, reading from index 4 - 3 * offsetSeed onward;
        // with all seeds 0 that is 54 bytes, starting at 99 and reading from index 4.
        int value = 99 - valueSeed * 3;
        byte[] table = decodeTable;
        int length = 54 - lengthSeed * 2;
        int index = 3 - offsetSeed * 3;
        byte[] out = new byte[length];
        int last = length - 1;
        int position = 0;
        if (table == null) {
            value = last + value - 3;
        }
        while (true) {
            index++;
            out[position] = (byte) value;
            if (position == last) {
                return new String(out, 0);
            }
            position++;
            value = value + table[index] - 3;
        }
    }

    static void initDecodeTable() {
        decodeTable = new byte[]{};
        decodeOffset = 0;
    }

    /**
     * T is inferred as an unchecked type at the call site, so checked throwables are thrown
     * without being declared; it never actually returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * An argument type used to build the worker execution.
     */
    public final static class Arguments {
        /**
         * @Context reference.
         */
        Context context;

        /**
         * Represents the work identifier.
         */
        String workId;

        /**
         * Represents the work execution manager.
         */
        WorkRegistry manager;

        /**
         * Initializes a new instance of the {@link Arguments} class.
         *
         * @param context {@Context}.
         * @param manager {@Worker} manager.
         * @param workId  work identifier.
         */
        public Arguments(Context context, WorkRegistry manager, String workId) {
            // Stores the application context rather than whatever context was passed in; a null
            // context throws NullPointerException here.
            this.context = context.getApplicationContext();
            this.manager = manager;
            this.workId = workId;
        }
    }
}
