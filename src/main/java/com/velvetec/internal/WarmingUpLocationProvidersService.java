/*
 * Runs one background computation per instance on a thread pool and hands the result back on a
 * Handler thread, in the manner of a one-shot async task. The constructor binds a Handler to the
 * main looper, the caller's looper or a private HandlerThread, and wraps a Worker callable in a
 * FutureTask. executeOnExecutor moves the status from PENDING to RUNNING, stores the parameters on
 * the worker and submits the future. The worker calls doInBackground and then finish, which posts
 * onPostExecute or onCancelled to the handler and marks the status FINISHED. If the future
 * completes without the worker having started, done() delivers through postResultIfNotInvoked
 * instead; static counters shared by all instances are advanced modulo 128 throughout.
 */
package com.velvetec.internal;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply doInBackground and may override onPostExecute; executeOnExecutor lets each
 * instance start only once.
 */
public abstract class WarmingUpLocationProvidersService<Params, Progress, Result> {
    /**
     * Bookkeeping pair advanced by decodeString, each value kept in 0..127 by taking sums modulo
     * 128.
     */
    private static int decodeCounter;
    private static int decodeState = 1;
    /**
     * Masked lookup table for decodeString; each entry is XORed with a fixed 64-bit constant and
     * narrowed to char before use, and initKeyData assigns it.
     */
    private static char[] decodeTable;
    /**
     * Selects the byte-input path of decodeString, which is checked before the char and int-code
     * paths.
     */
    private static boolean decodeFromBytes;
    /**
     * XORed with the same 64-bit constant to form the key subtracted from every looked-up table
     * entry in decodeString.
     */
    private static int decodeKey;
    // Counters driving the opaque branch predicates below.
    private static int branchCounter;
    /**
     * Second path selector in decodeString, consulted only when decodeFromBytes is false.
     */
    private static boolean decodeFromChars;
    public static int dataOffset;
    /**
     * Byte source walked by decodeName; isOnMainThread also reads index 15 of it as a seed for the
     * names it builds.
     */
    private static byte[] encodedData;
    private static final int CPU_COUNT;
    private static final int CORE_POOL_SIZE;
    /**
     * Bounds for THREAD_POOL_EXECUTOR derived from CPU_COUNT in the static initializer.
     */
    private static final int MAXIMUM_POOL_SIZE;
    /**
     * Pool shared by every instance; SerialExecutor hands its queued runnables here one at a time.
     */
    public static final Executor THREAD_POOL_EXECUTOR;
    private static int branchState;
    /**
     * Per-instance executor that runs its submissions one after another on THREAD_POOL_EXECUTOR;
     * executeOnExecutor uses whichever executor its caller passes.
     */
    private final Executor serialExecutor;
    /**
     * True only when the constructor started its own HandlerThread, so finalize quits that thread
     * but never a looper borrowed from the calling thread.
     */
    private boolean ownsHandlerThread;
    /**
     * Moves PENDING to RUNNING in executeOnExecutor and to FINISHED in finish; executeOnExecutor
     * refuses to start from RUNNING or FINISHED.
     */
    private Status lifecycleStatus;
    /**
     * Set by the worker as its first step, so done() can tell whether the worker has already
     * reported through finish; postResultIfNotInvoked acts only while this is false.
     */
    private final AtomicBoolean taskInvoked;
    /**
     * Set when doInBackground throws an Exception; the runnable that finish posts then calls
     * onCancelled instead of onPostExecute.
     */
    private final AtomicBoolean taskCancelled;
    /**
     * Delivery target for results, bound in the constructor to the main looper, the constructing
     * thread's looper or the private HandlerThread.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Callable run by future; its params field is filled by executeOnExecutor right before
     * submission.
     */
    private final Worker<Params, Result> worker;
    /**
     * Wraps worker; its done() override delivers a result when the worker never ran, such as when
     * the future is cancelled before a thread picks it up.
     */
    private final FutureTask<Result> future;

    /**
     * Lifecycle of one instance, passed through in this order at most once.
     */
    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    /**
     * Runs on an executor thread with the parameters given to executeOnExecutor; its return value
     * goes to finish, and an Exception it throws marks the task cancelled.
     */
    protected abstract Result doInBackground(Params... params);

    static {
        branchState = 1;
        // Both init methods run before the pool is built, so the decode tables exist before any
        // instance can be created.
        initKeyData();
        initEncodedData();
        // With 8 processors the core size is max(2, min(7, 4)) = 4 and the maximum is 17; with 1
        // processor the core size is max(2, min(0, 4)) = 2 and the maximum is 3.
        int myDefaultCount = Runtime.getRuntime().availableProcessors();
        CPU_COUNT = myDefaultCount;
        CORE_POOL_SIZE = Math.max(2, Math.min(myDefaultCount - 1, 4));
        MAXIMUM_POOL_SIZE = (myDefaultCount * 2) + 1;
        // Threads above the core count end after 30 idle seconds and at most 128 runnables wait in
        // the queue; once the queue is full and all maximum threads are busy, execute throws
        // RejectedExecutionException under the default policy.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(128), Executors.defaultThreadFactory());
        int step = branchCounter + 71;
        branchState = step % 128;
        if (step % 2 == 0) {
            try {
                int unused = 70 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Static accessor through which the anonymous worker reaches the private taskInvoked flag; it
     * also advances branchState and branchCounter modulo 128.
     */
    static AtomicBoolean getTaskInvoked(WarmingUpLocationProvidersService service) {
        int step = branchCounter + 49;
        int state = branchState = step % 128;
        int parity = step % 2;
        AtomicBoolean invoked = service.taskInvoked;
        int next = state + 69;
        branchCounter = next % 128;
        int nextParity = next % 2;
        return invoked;
    }

    /**
     * Bridge from the future's done() to the private postResultIfNotInvoked.
     */
    static void callPostResultIfNotInvoked(WarmingUpLocationProvidersService service, Object result) {
        int step = branchState + 7;
        branchCounter = step % 128;
        boolean odd = step % 2 != 0;
        service.postResultIfNotInvoked(result);
        if (odd) {
            try {
                int unused = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Bridge from the worker to the private finish, called with the result on success and with
     * null on failure.
     */
    static void callFinish(WarmingUpLocationProvidersService service, Object result) {
        int step = branchState + 83;
        branchCounter = step % 128;
        boolean odd = step % 2 != 0;
        service.finish(result);
        if (odd) {
            try {
                ((Object) null).hashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        int next = branchState + 23;
        branchCounter = next % 128;
        if (next % 2 == 0) {
            return;
        }
        try {
            int unused = 42 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the cancelled flag, which the worker sets and the runnable posted by finish reads;
     * both counter updates derive from the value read on entry, so with branchCounter 10
     * branchState ends at 65.
     */
    static AtomicBoolean getTaskCancelled(WarmingUpLocationProvidersService service) {
        int counter = branchCounter;
        int step = counter + 19;
        branchState = step % 128;
        int parity = step % 2;
        AtomicBoolean cancelled = service.taskCancelled;
        int next = counter + 55;
        branchState = next % 128;
        int nextParity = next % 2;
        return cancelled;
    }

    /**
     * Must run on the thread whose looper should receive callbacks, since the handler chosen here
     * is fixed for the life of the instance.
     */
    public WarmingUpLocationProvidersService() {
        this.serialExecutor = new SerialExecutor();
        this.ownsHandlerThread = false;
        this.lifecycleStatus = Status.PENDING;
        this.taskInvoked = new AtomicBoolean();
        this.taskCancelled = new AtomicBoolean();
        // The main looper is preferred so callbacks reach the UI thread; otherwise the
        // constructing thread's own looper is reused when it has one.
        if (WarmingUpLocationProvidersService.isOnMainThread()) {
            this.handler = new Handler(Looper.getMainLooper());
        } else if (Looper.myLooper() != null) {
            this.handler = new Handler(Looper.myLooper());
        } else {
            // A thread without a looper gets a dedicated HandlerThread; start must come before
            // getLooper, which waits until the new thread has prepared its looper.
            this.handlerThread = new HandlerThread("GCAsyncTask.HandlerThread");
            this.handlerThread.start();
            this.handler = new Handler(this.handlerThread.getLooper());
            // Recorded so finalize knows this thread belongs to the instance and must be quit.
            this.ownsHandlerThread = true;
        }
        final WarmingUpLocationProvidersService<Params, Progress, Result> task = this;
        // Runs doInBackground and reports through callFinish with the result on success or with
        // null on failure, before returning or rethrowing.
        this.worker = new Worker<Params, Result>() {
            private static int charDecodeCounter;
            private static int charDecodeState = 1;
            // Combined with a 64-bit constant in decodeChars to form the value subtracted from
            // every output char.
            private static int charKey = -495224302;
            private static int workerCounter;
            private static int workerState = 1;

            @Override
            public final Result call() throws Exception {
                try {
                    // Marks the worker as started before anything else, so the later done()
                    // callback skips postResultIfNotInvoked and onPostExecute is not delivered
                    // twice.
                    WarmingUpLocationProvidersService.getTaskInvoked(task).set(true);
                    int length = 11 - KeyEvent.keyCodeFromString("");
                    // Thread priorities lie in -20..19, so priority + 20 is 0..39 and shifting
                    // right by 6 gives 0, making the shift 9; a key repeat timeout below 65536 ms
                    // likewise shifts to 0, making the offset 142.
                    int shift = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 9;
                    int offset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 142;
                    Object[] decoded = new Object[1];
                    decodeChars(false, "", length, shift, offset, decoded);
                    String message = (String) decoded[0];
                    if (Logger.getInstance() != null) {
                        int step = workerState + 67;
                        workerCounter = step % 128;
                        if (step % 2 == 0) {
                            Logger.getInstance();
                        } else {
                            Logger.getInstance();
                            try {
                                int unused = 61 / 0;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                    }
                    Throwable failure;
                    Exception error;
                    // The labeled blocks route control: success returns from inside logged, an
                    // Exception from doInBackground leaves logged or failed and reaches the
                    // cancellation step below, and any other Throwable calls finish with null and
                    // rethrows at once.
                    failed: {
                        logged: {
                            Object result;
                            try {
                                try {
                                    // params is the field inherited from Worker, written by
                                    // executeOnExecutor before the future was submitted.
                                    result = task.doInBackground(params);
                                } catch (Exception e) {
                                    error = e;
                                    // getMinVolume returns 0.0, so the signum term is 0 and the
                                    // length is 11; combineMeasuredStates(0, 0) is 0, giving shift
                                    // 9; axisFromString returns -1 for an unknown name, giving
                                    // offset 142.
                                    float minVolume = AudioTrack.getMinVolume();
                                    int failureLength = 11 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                                    int failureShift = View.combineMeasuredStates(0, 0) + 9;
                                    int failureOffset = 141 - MotionEvent.axisFromString("");
                                    Object[] failureDecoded = new Object[1];
                                    decodeChars(false, "", failureLength, failureShift, failureOffset, failureDecoded);
                                    String failureMessage = (String) failureDecoded[0];
                                    if (Logger.getInstance() != null) {
                                        Logger.getInstance();
                                        break logged;
                                    }
                                    break failed;
                                }
                            } catch (Throwable e) {
                                // A Throwable that the inner Exception handler did not absorb,
                                // such as an Error from doInBackground, is still reported as a
                                // null result before it propagates.
                                failure = e;
                                WarmingUpLocationProvidersService.callFinish(task, null);
                                throw failure;
                            }
                            // The result goes to finish, which posts onPostExecute, and is also
                            // returned so the FutureTask stores it for get() in done().
                            WarmingUpLocationProvidersService.callFinish(task, result);
                            int counter = workerCounter;
                            int step = counter + 15;
                            workerState = step % 128;
                            int parity = step % 2;
                            int next = counter + 15;
                            workerState = next % 128;
                            if (next % 2 == 0) {
                                try {
                                    int unused = 16 / 0;
                                    return (Result) result;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                            return (Result) result;
                        }
                        int step = workerCounter + 13;
                        workerState = step % 128;
                        int parity = step % 2;
                    }
                    try {
                        // The task is marked cancelled before finish runs, so the posted runnable
                        // chooses onCancelled with a null result; the exception is thrown again so
                        // the FutureTask records it as an ExecutionException.
                        WarmingUpLocationProvidersService.getTaskCancelled(task).set(true);
                        throw error;
                    } catch (Throwable e) {
                        failure = e;
                    }
                    WarmingUpLocationProvidersService.callFinish(task, null);
                    throw failure;
                } catch (Throwable undeclared) {
                    // rethrow passes any Throwable on unwrapped, checked or not, because the cast
                    // to T is erased at run time.
                    throw rethrow(undeclared);
                }
            }

            // Decodes a masked string into out[0].
            private static void decodeChars(boolean reverse, String input, int length, int rotation, int offset, Object[] out) {
                Object source = input;
                if (input != null) {
                    int step = charDecodeCounter + 11;
                    charDecodeState = step % 128;
                    if (step % 2 == 0) {
                        source = input.toCharArray();
                        try {
                            int unused = 96 / 0;
                        } catch (Throwable e) {
                            throw e;
                        }
                    } else {
                        source = input.toCharArray();
                    }
                    int next = charDecodeState + 89;
                    charDecodeCounter = next % 128;
                    int parity = next % 2;
                }
                char[] chars = (char[]) source;
                CharCursor cursor = new CharCursor();
                char[] result = new char[length];
                cursor.index = 0;
                // Each output char is the input char plus offset, minus the low 32 bits of charKey
                // mixed with the constant, kept to 16 bits by the char narrowing.
                while (cursor.index < length) {
                    cursor.current = chars[cursor.index];
                    result[cursor.index] = (char) (cursor.current + offset);
                    result[cursor.index] -= (int) (charKey ^ 0x64ab34eee27b7a3dL);
                    cursor.index++;
                }
                // A positive rotation moves the first rotation chars to the end: with length 5 and
                // rotation 2, ABCDE becomes CDEAB; a rotation larger than length makes arraycopy
                // throw IndexOutOfBoundsException.
                if (rotation > 0) {
                    cursor.shift = rotation;
                    char[] copy = new char[length];
                    System.arraycopy(result, 0, copy, 0, length);
                    System.arraycopy(copy, 0, result, length - cursor.shift, cursor.shift);
                    System.arraycopy(copy, cursor.shift, result, 0, length - cursor.shift);
                }
                // Reversal happens after rotation, so CDEAB from the example above would come out
                // as BAEDC.
                if (reverse) {
                    int step = charDecodeState + 39;
                    charDecodeCounter = step % 128;
                    char[] reversed = new char[length];
                    cursor.index = 0;
                    while (cursor.index < length) {
                        reversed[cursor.index] = result[length - cursor.index - 1];
                        cursor.index++;
                    }
                    result = reversed;
                }
                out[0] = new String(result);
            }

            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
        final WarmingUpLocationProvidersService<Params, Progress, Result> myWatcher = task;
        // done() runs once the future completes normally, by exception or by cancellation, and
        // passes the outcome to postResultIfNotInvoked, which acts only if the worker never
        // started.
        this.future = new FutureTask<Result>(this.worker) {
            private static int symbolDecodeCounter;
            private static int symbolDecodeState = 1;
            private static int futureState = 1;
            private static boolean symbolsFromBytes = true;
            private static int futureCounter;
            private static char[] symbolTable = {};
            private static int symbolKey = -461037562;
            private static boolean symbolsFromChars = true;

            @Override
            protected final void done() {
                try {
                    // get() does not block here because done() runs only after completion; for a
                    // worker that ran, finish has already been called and this call changes
                    // nothing.
                    WarmingUpLocationProvidersService.callPostResultIfNotInvoked(myWatcher, get());
                    return;
                } catch (ExecutionException e) {
                    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                    // getPackedPositionForChild sets the top bit of the packed long, so the value
                    // is negative, its sign term is -1 and the offset is 127.
                    int offset = 126 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                    Object[] decoded = new Object[1];
                    decodeSymbols(offset, null, null, "", decoded);
                    String message = (String) decoded[0];
                    if (Logger.getInstance() != null) {
                        Logger.getInstance();
                        int step = futureState + 1;
                        futureCounter = step % 128;
                        int parity = step % 2;
                    }
                    return;
                } catch (InterruptedException e) {
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    // Elapsed CPU time is normally a positive millisecond count, giving a sign
                    // term of 1 and an offset of 127.
                    int offset = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 126;
                    Object[] decoded = new Object[1];
                    decodeSymbols(offset, null, null, "", decoded);
                    String message = (String) decoded[0];
                    if (Logger.getInstance() != null) {
                        Logger.getInstance();
                        int step = futureState + 75;
                        futureCounter = step % 128;
                        int parity = step % 2;
                    }
                    return;
                } catch (CancellationException e) {
                    // Cancellation posts a null result, and only when the worker had not yet
                    // started; a worker already running will itself report through finish.
                    WarmingUpLocationProvidersService.callPostResultIfNotInvoked(myWatcher, null);
                    return;
                }
            }

            // Decodes a masked string into out[0] through the symbol table.
            private static void decodeSymbols(int offset, String chars, int[] codes, String bytes, Object[] out) {
                try {
                    Object source = bytes;
                    int step = symbolDecodeCounter + 105;
                    symbolDecodeState = step % 128;
                    if (step % 2 == 0) {
                        int marker;
                        try {
                            int unused = ((Object[]) null).length;
                            marker = bytes != null ? 17 : 7;
                        } catch (Throwable e) {
                            throw e;
                        }
                        if (marker != 7) {
                            source = bytes.getBytes("ISO-8859-1");
                        }
                    } else if (bytes != null) {
                        source = bytes.getBytes("ISO-8859-1");
                    }
                    byte[] byteInput = (byte[]) source;
                    char[] charInput = (char[]) (chars != null ? chars.toCharArray() : chars);
                    DecodeState state = new DecodeState();
                    char[] table = symbolTable;
                    // The table is unmasked into a fresh array on every call by XORing each entry
                    // with the 64-bit constant and keeping its low 16 bits, so symbolTable itself
                    // stays masked.
                    if (table != null) {
                        int length = table.length;
                        char[] unmasked = new char[length];
                        int next = symbolDecodeState + 117;
                        symbolDecodeCounter = next % 128;
                        int parity = next % 2;
                        for (int k = 0; k < length; k++) {
                            unmasked[k] = (char) (int) (table[k] ^ 0xf7e58eece4852107L);
                        }
                        table = unmasked;
                    }
                    int key = (int) (symbolKey ^ 0xf7e58eece4852107L);
                    // The flags pick one input: bytes when symbolsFromBytes is set, otherwise
                    // chars when symbolsFromChars is set, otherwise the int codes; with the
                    // initial values the byte path runs.
                    if (!symbolsFromBytes) {
                        if (symbolsFromChars) {
                            state.length = charInput.length;
                            char[] result = new char[state.length];
                            state.index = 0;
                            while (state.index < state.length) {
                                int loopStep = symbolDecodeState + 51;
                                symbolDecodeCounter = loopStep % 128;
                                int nextIndex;
                                if (loopStep % 2 == 0) {
                                    result[state.index] = (char) (table[charInput[state.length - 1
                                            - state.index] - offset] - key);
                                    nextIndex = state.index + 1;
                                } else {
                                    result[state.index] = (char) (table[charInput[state.length % 0
                                            * state.index] << offset] >>> key);
                                    nextIndex = state.index - 0;
                                }
                                state.index = nextIndex;
                            }
                            out[0] = new String(result);
                            return;
                        }
                        state.length = codes.length;
                        char[] result = new char[state.length];
                        state.index = 0;
                        while (state.index < state.length) {
                            // Codes are read from last to first and shifted down by offset to
                            // index the table, so the output is the reversed input mapped through
                            // the table minus key; an index outside the table throws.
                            result[state.index] = (char) (table[codes[state.length - 1 - state.index] - offset] - key);
                            state.index++;
                        }
                        out[0] = new String(result);
                        return;
                    }
                    state.length = byteInput.length;
                    char[] result = new char[state.length];
                    state.index = 0;
                    while (state.index < state.length) {
                        // Bytes are signed: a byte of -1 with offset 127 looks up table[126], and
                        // the char written is that entry minus key.
                        result[state.index] = (char) (table[byteInput[state.length - 1 - state.index] + offset] - key);
                        state.index++;
                    }
                    out[0] = new String(result);
                } catch (Throwable undeclared) {
                    throw sneakyThrow(undeclared);
                }
            }
        };
    }

    /**
     * Delivers a result only when the worker never ran; otherwise the worker has already called
     * finish, and a second delivery would invoke the callbacks twice.
     */
    private void postResultIfNotInvoked(Result result) {
        int step = branchCounter + 121;
        branchState = step % 128;
        int parity = step % 2;
        if (!this.taskInvoked.get()) {
            // Process ids below 2^22 shift right to 0, so the offset is 127.
            int offset = 127 - (android.os.Process.myPid() >> 22);
            Object[] decoded = new Object[1];
            decodeString(null, offset, null, "", decoded);
            String message = (String) decoded[0];
            if (Logger.getInstance() != null) {
                Logger.getInstance();
                int next = branchCounter + 117;
                branchState = next % 128;
                int nextParity = next % 2;
            }
            finish(result);
        }
    }

    /**
     * Ends the task by posting the callback to the handler and marking the status FINISHED; it is
     * called from the worker's thread or from done(), so the status is written there while
     * callbacks run on the handler's thread.
     */
    private void finish(final Result result) {
        int offset = 127 - KeyEvent.keyCodeFromString("");
        Object[] decoded = new Object[1];
        decodeString(null, offset, null, "", decoded);
        String message = (String) decoded[0];
        if (Logger.getInstance() != null) {
            int step = branchState + 85;
            branchCounter = step % 128;
            int parity = step % 2;
            Logger.getInstance();
            int next = branchState + 65;
            branchCounter = next % 128;
            int nextParity = next % 2;
        }
        Handler handler = this.handler;
        if (handler != null) {
            final WarmingUpLocationProvidersService<Params, Progress, Result> task = this;
            // The runnable runs later on the handler's looper thread and reads the cancelled flag
            // there, after finish has returned.
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    // A task whose doInBackground threw gets onCancelled; otherwise onPostExecute
                    // receives the result, which is null when the future was cancelled before the
                    // worker started.
                    if (WarmingUpLocationProvidersService.getTaskCancelled(task).get()) {
                        WarmingUpLocationProvidersService.onCancelled(result);
                        return;
                    }
                    task.onPostExecute(result);
                }
            });
        }
        // FINISHED is set right after posting, so the status can read FINISHED before the posted
        // callback has run.
        this.lifecycleStatus = Status.FINISHED;
    }

    /**
     * Hook called on the handler thread with the worker's result; subclasses override it to
     * consume that result.
     */
    public void onPostExecute(Result result) {
        int step = branchCounter + 47;
        branchState = step % 128;
        int parity = step % 2;
        // lastIndexOf over an empty range finds nothing and returns -1, so the offset is 127.
        int offset = TextUtils.lastIndexOf("", '0', 0, 0) + 128;
        Object[] decoded = new Object[1];
        decodeString(null, offset, null, "", decoded);
        String message = (String) decoded[0];
        if (Logger.getInstance() != null) {
            int next = branchCounter + 45;
            branchState = next % 128;
            int nextParity = next % 2;
            Logger.getInstance();
        }
    }

    /**
     * synchronized so two threads cannot both observe PENDING and start the same instance; only a
     * PENDING task gets past the check below.
     */
    public final synchronized void executeOnExecutor(Executor executor, Params... params) {
        int step = branchState + 63;
        branchCounter = step % 128;
        checked: {
            if (step % 2 != 0) {
                Status status = this.lifecycleStatus;
                Status pending = Status.PENDING;
                int marker;
                try {
                    int unused = ((Object[]) null).length;
                    marker = status != pending ? 89 : 6;
                } catch (Throwable e) {
                    throw e;
                }
                if (marker != 89) {
                    break checked;
                }
            } else if (this.lifecycleStatus == Status.PENDING) {
                break checked;
            }
            int next = branchState + 51;
            branchCounter = next % 128;
            int parity = next % 2;
            // Any status other than PENDING reaches this switch and throws, so each instance
            // starts at most once.
            switch (this.lifecycleStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }
        // RUNNING is set before submission, so a second call made while the work is still queued
        // is refused.
        this.lifecycleStatus = Status.RUNNING;
        WarmingUpLocationProvidersService<Params, Progress, Result> task = this;
        // Posted before the work starts; does nothing.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {}
        });
        // params must be stored before execute, because the pool thread reads them as soon as
        // call() begins.
        this.worker.params = params;
        // The caller's executor picks the thread; if it rejects the future, the exception reaches
        // the caller while the status stays RUNNING.
        executor.execute(this.future);
        int last = branchCounter + 85;
        branchState = last % 128;
        if (last % 2 == 0) {
            try {
                int unused = ((Object[]) null).length;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * When the instance is collected, a HandlerThread it started is shut down; instances that
     * borrowed a looper return without touching it.
     */
    @Override
    protected void finalize() throws Throwable {
        int step = branchState + 43;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            super.finalize();
            boolean owns = this.ownsHandlerThread;
            try {
                ((Object) null).hashCode();
            } catch (Throwable e) {
                throw e;
            }
            if (!owns) {
                return;
            }
        } else {
            super.finalize();
            if (!this.ownsHandlerThread) {
                return;
            }
        }
        // quitSafely lets messages already due be handled before the looper stops, while quit
        // drops every pending message; the SdkSupport check chooses between them.
        if (SdkSupport.hasQuitSafely()) {
            int next = branchState + 29;
            branchCounter = next % 128;
            if (next % 2 != 0) {
                this.handlerThread.quitSafely();
                try {
                    int unused = 88 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                this.handlerThread.quitSafely();
            }
        } else {
            this.handlerThread.quit();
            int next = branchState + 23;
            branchCounter = next % 128;
            int parity = next % 2;
        }
        // Cleared so the thread is not quit a second time.
        this.ownsHandlerThread = false;
    }

    /**
     * Tells whether the calling thread runs the main looper; the constructor uses it to choose the
     * handler.
     */
    private static boolean isOnMainThread() {
        try {
            int step = branchCounter + 91;
            branchState = step % 128;
            useReflection: {
                if (step % 2 == 0) {
                    // Looper.isCurrentThread answers directly when SdkSupport reports it
                    // available; otherwise the main looper's thread is compared with a thread
                    // obtained through reflection.
                    boolean supported = SdkSupport.hasLooperIsCurrentThread();
                    try {
                        int unused = ((Object[]) null).length;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (!supported) {
                        break useReflection;
                    }
                } else if (!SdkSupport.hasLooperIsCurrentThread()) {
                    break useReflection;
                }
                boolean currentThread = Looper.getMainLooper().isCurrentThread();
                int next = branchState + 43;
                branchCounter = next % 128;
                if (next % 2 != 0) {
                    try {
                        ((Object) null).hashCode();
                        return currentThread;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return currentThread;
            }
            Thread mainThread = Looper.getMainLooper().getThread();
            int marker;
            try {
                // The class and method names are built by decodeName from bytes of encodedData;
                // the method is invoked statically with no arguments and its result compared by
                // identity with the main looper's thread.
                byte[] data = WarmingUpLocationProvidersService.encodedData;
                byte seed = (byte) data[15];
                byte start = (byte) data[15];
                Object[] className = new Object[1];
                decodeName(seed, (byte) (seed - 1), start, className);
                Class<?> threadClass = Class.forName((String) className[0]);
                byte[] nameData = WarmingUpLocationProvidersService.encodedData;
                byte methodSeed = (byte) (nameData[15] - 1);
                byte lengthFactor = (byte) nameData[15];
                Object[] methodName = new Object[1];
                decodeName(methodSeed, lengthFactor, (byte) (lengthFactor - 1), methodName);
                marker = mainThread == threadClass.getMethod((String) methodName[0], (Class<?>[]) null).invoke(null, (Object[]) null) ? 41 : 22;
            } catch (Throwable e) {
                // Reflection failures are unwrapped: when an InvocationTargetException carries a
                // cause, that cause is thrown in its place, otherwise the exception itself.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            if (marker != 41) {
                int last = branchState + 21;
                branchCounter = last % 128;
                if (last % 2 == 0) {
                    return false;
                }
                try {
                    int unused = ((Object[]) null).length;
                    return false;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return true;
        } catch (Throwable undeclared) {
            // sneakyThrow passes checked exceptions out of a method that declares none.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Static hook called on the handler thread when doInBackground threw, receiving the null
     * result that finish was given.
     */
    protected static void onCancelled(Object result) {
        int step = branchState + 51;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            // indexOf on an empty string finds nothing and returns -1, giving offset 6 here and
            // 127 in the other branch.
            int offset = TextUtils.indexOf("", '\u007f', 0) + 7;
            Object[] decoded = new Object[1];
            decodeString(null, offset, null, "", decoded);
            String message = (String) decoded[0];
            if (Logger.getInstance() == null) {
                int next = branchCounter + 93;
                branchState = next % 128;
                int parity = next % 2;
                return;
            }
        } else {
            int offset = 126 - TextUtils.indexOf("", '0', 0);
            Object[] decoded = new Object[1];
            decodeString(null, offset, null, "", decoded);
            String message = (String) decoded[0];
            if (Logger.getInstance() == null) {
                int next = branchCounter + 93;
                branchState = next % 128;
                int parity = next % 2;
                return;
            }
        }
        Logger.getInstance();
        int next = branchCounter + 87;
        branchState = next % 128;
        int parity = next % 2;
        int last = branchCounter + 93;
        branchState = last % 128;
        int lastParity = last % 2;
    }

    // Decodes a masked string into out[0].
    private static void decodeString(int[] codes, int offset, String chars, String bytes, Object[] out) {
        try {
            Object source = chars;
            // ISO-8859-1 encodes each char up to U+00FF as exactly one byte, so the byte count
            // matches the string length.
            byte[] byteInput = (byte[]) (bytes != null ? bytes.getBytes("ISO-8859-1") : bytes);
            if (chars != null) {
                int step = decodeCounter + 13;
                decodeState = step % 128;
                if (step % 2 != 0) {
                    source = chars.toCharArray();
                } else {
                    source = chars.toCharArray();
                    try {
                        int unused = 14 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                int next = decodeCounter + 97;
                decodeState = next % 128;
                int parity = next % 2;
            }
            char[] charInput = (char[]) source;
            DecodeState state = new DecodeState();
            char[] table = decodeTable;
            if (table != null) {
                int step = decodeCounter + 21;
                decodeState = step % 128;
                int parity = step % 2;
                int length = table.length;
                char[] unmasked = new char[length];
                for (int k = 0; k < length; k++) {
                    unmasked[k] = (char) (int) (table[k] ^ 0xf7e58eece4852107L);
                }
                table = unmasked;
            }
            int key = (int) (0xf7e58eece4852107L ^ decodeKey);
            // decodeFromBytes and decodeFromChars select the input in that order, and only the
            // first flag set decides the path.
            if (decodeFromBytes) {
                state.length = byteInput.length;
                char[] result = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    // Bytes are read in reverse and signed: a byte of -1 with offset 127 looks up
                    // table[126], and the char written is that entry minus key, kept to 16 bits.
                    result[state.index] = (char) (table[byteInput[state.length - 1 - state.index] + offset] - key);
                    state.index++;
                }
                out[0] = new String(result);
                return;
            }
            if (decodeFromChars) {
                int step = decodeCounter + 115;
                decodeState = step % 128;
                int parity = step % 2;
                state.length = charInput.length;
                char[] result = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    // Chars are also read in reverse, but offset is subtracted rather than added
                    // before indexing the table.
                    result[state.index] = (char) (table[charInput[state.length - 1 - state.index] - offset] - key);
                    state.index++;
                }
                out[0] = new String(result);
                return;
            }
            state.length = codes.length;
            char[] result = new char[state.length];
            state.index = 0;
            while (state.index < state.length) {
                int step = decodeCounter + 27;
                decodeState = step % 128;
                int nextIndex;
                if (step % 2 != 0) {
                    result[state.index] = (char) (table[codes[state.length - 1 - state.index] - offset] - key);
                    nextIndex = state.index + 1;
                } else {
                    result[state.index] = (char) (table[codes[(state.length << 0) / state.index] / offset]
                            >> key);
                    nextIndex = state.index - 0;
                }
                state.index = nextIndex;
            }
            out[0] = new String(result);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Builds a name from encodedData into out[0].
    private static void decodeName(short seed, byte lengthFactor, byte start, Object[] out) {
        // The output length is 16 minus three times lengthFactor, so a factor of 2 gives 10 bytes;
        // the first byte is start * 7 + 99, and deltas are read from position seed * 12 + 4
        // onward.
        int length = 16 - lengthFactor * 3;
        int value = start * 7 + 99;
        byte[] data = WarmingUpLocationProvidersService.encodedData;
        int position = seed * 12 + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        int index;
        if (data != null) {
            index = 0;
        } else {
            int step = branchCounter + 109;
            branchState = step % 128;
            int parity = step % 2;
            index = 0;
            position++;
            value = last + value + 2;
        }
        while (true) {
            result[index] = (byte) value;
            int nextIndex = index + 1;
            if (index == last) {
                // The hibyte constructor with 0 maps each byte to a char with a zero high byte, so
                // each char carries the byte's unsigned value.
                out[0] = new String(result, 0);
                return;
            }
            byte delta = data[position];
            int step = branchCounter + 21;
            branchState = step % 128;
            int parity = step % 2;
            index = nextIndex;
            position++;
            // Each later byte is the previous value plus the next data byte plus 2, truncated to 8
            // bits when stored: with value 100 and delta 5 the next byte is 107.
            value = value + delta + 2;
        }
    }

    /**
     * Called from the static initializer after initKeyData, it sets the byte array that decodeName
     * and isOnMainThread read.
     */
    static void initEncodedData() {
        int state = branchState;
        int step = state + 53;
        branchCounter = step % 128;
        int parity = step % 2;
        encodedData = new byte[]{};
        dataOffset = 235;
        int next = state + 67;
        branchCounter = next % 128;
        int nextParity = next % 2;
    }

    /**
     * Sets the table, key and path selectors for decodeString; it must run before any decodeString
     * call, which the static initializer ensures.
     */
    static void initKeyData() {
        decodeFromBytes = true;
        decodeTable = new char[]{};
        decodeKey = -461037279;
        decodeFromChars = true;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Queues runnables and passes them one at a time to THREAD_POOL_EXECUTOR, so tasks submitted
     * to the same SerialExecutor run in submission order and never overlap.
     */
    static final class SerialExecutor implements Executor {
        private Runnable active;
        private ArrayDeque<Runnable> tasks = new ArrayDeque<>();

        private SerialExecutor() {}

        @Override
        public final synchronized void execute(Runnable runnable) {
            final SerialExecutor executor = this;
            // Each runnable is wrapped so that its finally block starts the next queued task,
            // whether it ends normally or by exception.
            this.tasks.offer(new Runnable() {
                @Override
                public final void run() {
                    try {
                        runnable.run();
                    } finally {
                        executor.scheduleNext();
                    }
                }
            });
            // A submission starts the chain only when nothing is active; later ones wait for the
            // running wrapper's finally block.
            if (active == null) {
                scheduleNext();
            }
        }

        /**
         * poll returns null on an empty queue, leaving active null so the next execute restarts
         * the chain; sharing the lock with execute keeps the active check and the poll from
         * interleaving.
         */
        protected final synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                WarmingUpLocationProvidersService.THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    /**
     * Callable base carrying the parameters for a single run; executeOnExecutor assigns params
     * before the future is submitted.
     */
    abstract static class Worker<Params, Result> implements Callable<Result> {
        Params[] params;

        private Worker() {}
    }
}
