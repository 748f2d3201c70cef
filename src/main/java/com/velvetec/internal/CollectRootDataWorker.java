/*
 * Pings one host with the device's ping binary on a background task, turns its text output into a
 * PingResult, and hands that result to a client that is held only weakly. execute queues the task
 * on the inherited executor. doInBackground calls runPing, which records a start time, runs the
 * command, joins standard output line by line and passes the text to parseResponse, whose parse
 * methods fill the shared result field. onPostExecute then calls deliverResult, which stamps an
 * end time and invokes a handler on the client found by reflection, or logs when the client is
 * gone or a call fails. Reflected methods are cached in ReflectCache.methodCache under fixed int
 * keys, and several command and status strings are built by the static decode helpers.
 */
package com.velvetec.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.android.gms.common.util.CollectionUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.AbstractCollection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance serves a single run: the constructor fixes host and count and creates the result
 * that every later step mutates, so running the same instance again would append more replies to
 * the same collection.
 */
public final class CollectRootDataWorker extends BackgroundTask {
    /**
     * Byte deltas read by decodeMethodName; filled by initMethodNameData in the static
     * initializer, and its element at index 2 also seeds the client handler's name in
     * deliverResult.
     */
    public static byte[] methodNameData;
    public static int methodNameKey;
    /**
     * Static counters that are rewritten on each decode pass and read there to choose branches;
     * they are shared by all instances.
     */
    private static int decodeIndexA;
    private static int decodeIndexB = 1;
    /**
     * Static counters stepped by many methods: each update adds a fixed amount to the other
     * counter and reduces it modulo 128, so both stay between 0 and 127; with flowIndexB at 1,
     * doInBackground sets flowIndexA to (1 + 59) % 128 = 60.
     */
    private static int flowIndexA;
    private static int flowIndexB;
    /**
     * Mixed into every decoded char: decode XORs it with a fixed long and subtracts the int
     * result, and the char assignment narrows that subtraction to 16 bits.
     */
    private static int decodeSeed;
    private final String hostPattern;
    private final String replyPattern;
    /**
     * The line Request timeout for icmp_seq 5 yields sequence 5 in group 1.
     */
    private final String timeoutPattern;
    private final String hostUnreachablePattern;
    private final String networkUnreachablePattern;
    private final String ttlExceededPattern;
    /**
     * Groups are transmitted, received, loss percent and total milliseconds: 4 packets
     * transmitted, 4 received, 0% packet loss, time 3004ms yields 4, 4, 0 and 3004; a summary that
     * puts an errors field between received and loss does not match.
     */
    private final String statisticsPattern;
    private final String rttPattern;
    /**
     * Held weakly so a pending ping does not keep the client alive; getClient resolves it at
     * delivery time.
     */
    private final WeakReference<Object> clientReference;
    /**
     * count becomes the -c argument of the ping command, and host is appended at the end of the
     * command line.
     */
    private final int count;
    private final String host;
    /**
     * The one result object of this run: created in the constructor, filled by runPing and the
     * parsers, returned from doInBackground and passed to deliverResult.
     */
    private PingResult result;

    static {
        // Fills methodNameData before any instance can reach decodeMethodName, and sets the
        // counters and decodeSeed that decode and the other methods read.
        initMethodNameData();
        flowIndexA = 0;
        flowIndexB = 1;
        decodeSeed = -495224174;
    }

    /**
     * Ignores the hosts it is given and pings the host fixed by the constructor; what it returns
     * is the same object held in the result field.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        int next = flowIndexB + 59;
        flowIndexA = next % 128;
        int marker = next % 2 != 0 ? 49 : 60;
        String[] hosts = (String[]) params;
        PingResult pingResult = runPing();
        if (marker == 49) {
            int trap = 63 / 0;
        }
        int next2 = flowIndexB + 39;
        flowIndexA = next2 % 128;
        if (next2 % 2 != 0) {
            int trap = 37 / 0;
            return pingResult;
        }
        return pingResult;
    }

    /**
     * Receives the value returned by doInBackground and forwards it, cast back to PingResult, to
     * deliverResult.
     */
    @Override
    public final void onPostExecute(Object pingResult) {
        int next = flowIndexA + 97;
        flowIndexB = next % 128;
        int parity = next % 2;
        deliverResult((PingResult) pingResult);
        int next2 = flowIndexB + 115;
        flowIndexA = next2 % 128;
        if (next2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * The pattern strings are kept as fields and compiled afresh by each parse method on each
     * call, so changing one here changes what that parser matches.
     */
    public CollectRootDataWorker(Object client, int count, String host) throws UnsupportedEncodingException {
        this.hostPattern = "";
        this.replyPattern = "(\\d+) bytes from (?:[\\w\\.-]+ )?\\(?(?:\\d{1,3}(?:\\.\\d{1,3}){3})?\\)?: icmp_seq=(\\d+) ttl=(\\d+) time=([\\d\\.]+) ms";
        this.timeoutPattern = "Request timeout for icmp_seq (\\d+)";
        this.hostUnreachablePattern = "From \\d{1,3}(?:\\.\\d{1,3}){3} icmp_seq=(\\d+) Destination Host Unreachable";
        this.networkUnreachablePattern = "From \\d{1,3}(?:\\.\\d{1,3}){3} icmp_seq=(\\d+) Network Unreachable";
        this.ttlExceededPattern = "From \\d{1,3}(?:\\.\\d{1,3}){3} icmp_seq=(\\d+) Time to live exceeded";
        this.statisticsPattern = "(\\d+) packets transmitted, (\\d+) received, (\\d+)% packet loss, time (\\d+)ms";
        this.rttPattern = "";
        this.clientReference = new WeakReference<>(client);
        this.count = count;
        this.host = host;
        // Created before any run so the parsers can append straight into its reply collection.
        this.result = new PingResult(host, count);
    }

    /**
     * Returns the client, or null when the weak reference has been cleared by the garbage
     * collector; deliverResult treats null as a released client and only logs.
     */
    private Object getClient() {
        Reference<Object> reference = this.clientReference;
        if (reference == null) {
            int next = flowIndexB + 19;
            flowIndexA = next % 128;
            if (next % 2 != 0) {
                int length = ((Object[]) null).length;
                return null;
            }
            return null;
        }
        int next = flowIndexA + 37;
        flowIndexB = next % 128;
        int parity = next % 2;
        Object client = reference.get();
        int next2 = flowIndexA + 97;
        flowIndexB = next2 % 128;
        int parity2 = next2 % 2;
        return client;
    }

    // Runs the system ping binary and parses its output into the result.
    private PingResult runPing() {
        // The outer try hands any Throwable, including checked causes unwrapped from reflection,
        // to rethrow so it leaves this method unchanged.
        try {
            PingResult pingResult = this.result;
            long startTime;
            try {
                // Same cache key as the end-time lookup in deliverResult; on a miss the class
                // comes from ReflectCache.findClass, the no-argument method is fetched and cached,
                // then invoked statically with a null receiver.
                Object method = ReflectCache.methodCache.get(1016688309);
                if (method == null) {
                    method = ((Class) ReflectCache.findClass(42 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                            TextUtils.lastIndexOf("", '0', 0, 0) + 12940,
                            (char) (57097 - ImageFormat.getBitsPerPixel(0)))).getMethod("requestGeolocation", null);
                    ReflectCache.methodCache.put(1016688309, method);
                }
                startTime = (Long) ((Method) method).invoke(null, null);
            } catch (Throwable invocationError) {
                Throwable cause = invocationError.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw invocationError;
            }
            pingResult.setStartTime(startTime);
            try {
                // The command begins with the binary path and -c plus the count, then a decoded
                // fragment and the host, so with count 4 the text starts /system/bin/ping -c 4.
                StringBuilder command = new StringBuilder("/system/bin/ping -c ").append(count);
                int length = 1 - Color.alpha(0);
                int rotation = (ViewConfiguration.getEdgeSlop() >> 16) + 1;
                int offset = View.MeasureSpec.getSize(0) + 207;
                Object[] out = new Object[1];
                decode(false, "", length, rotation, offset, out);
                String commandLine = command.append(((String) out[0]).intern()).append(host).toString();
                // Runtime.exec with a single string splits it on whitespace into arguments, so a
                // host containing spaces would become several arguments.
                Process process = Runtime.getRuntime().exec(commandLine);
                // Only standard output is read; try-with-resources closes the reader and the
                // finally block destroys the process even when reading or parsing throws.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    StringBuilder response = new StringBuilder();
                    int next = flowIndexB + 43;
                    flowIndexA = next % 128;
                    int parity = next % 2;
                    String line;
                    // readLine strips line terminators and returns null at end of stream, which
                    // comes once ping exits and closes its output.
                    while ((line = reader.readLine()) != null) {
                        int next2 = flowIndexB + 63;
                        flowIndexA = next2 % 128;
                        int parity2 = next2 % 2;
                        response.append(line);
                        int separatorLength = (ViewConfiguration.getTouchSlop() >> 8) + 1;
                        int separatorRotation = TextUtils.indexOf("", "", 0) + 1;
                        int separatorOffset = TextUtils.lastIndexOf("", '0', 0) + 186;
                        Object[] separator = new Object[1];
                        // A decoded separator is appended after every line so the joined text
                        // keeps line boundaries; parseHost later splits the text to reach its
                        // first line.
                        decode(true, "", separatorLength, separatorRotation, separatorOffset, separator);
                        response.append(((String) separator[0]).intern());
                    }
                    parseResponse(response.toString());
                } finally {
                    process.destroy();
                }
            } catch (Exception e) {
                // Covers exec and read failures: the message is logged through the reflected
                // method cached under 1110959721, which parseResponse also uses, and a decoded
                // error text is then stored on the result.
                Object[] details = {e.getMessage()};
                try {
                    Object[] arguments = new Object[2];
                    arguments[1] = details;
                    arguments[0] = "Error while pinging {0}";
                    // On a miss the static method taking a message template and an argument array
                    // is resolved and cached; the template's {0} is paired with the single detail.
                    Object method = ReflectCache.methodCache.get(1110959721);
                    if (method == null) {
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        method = ((Class) ReflectCache.findClass((zoomControlsTimeout < 0L ? -1
                                : zoomControlsTimeout == 0L ? 0 : 1) + 42, 12327 - Color.red(0),
                                (char) ((android.os.Process.myTid() >> 22) + 35812)))
                                .getMethod("Api$AnyClient", String.class, Object[].class);
                        ReflectCache.methodCache.put(1110959721, method);
                    }
                    ((Method) method).invoke(null, arguments);
                } catch (Throwable invocationError) {
                    Throwable cause = invocationError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw invocationError;
                }
                // The error text is set on the same result that runPing returns, so callers always
                // get an object back after a start time was recorded.
                PingResult failedResult = this.result;
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                int length = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 2;
                int rotation = (byte) KeyEvent.getModifierMetaStateMask() + 3;
                int offset = 225 - TextUtils.lastIndexOf("", '0');
                Object[] out = new Object[1];
                decode(true, "", length, rotation, offset, out);
                failedResult.setError(((String) out[0]).intern());
            }
            return this.result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Stamps the end time, then either reports a released client or invokes the client's handler
     * with the result; every Exception on the way leaves the labeled block with break failed and
     * reaches one shared logging step.
     */
    private void deliverResult(PingResult pingResult) {
        try {
            int next = flowIndexA + 51;
            flowIndexB = next % 128;
            int parity = next % 2;
            Throwable failure;
            // Breaking out of this block skips delivery and jumps to the logging code below with
            // failure set; the normal paths return from inside it.
            failed: {
                long endTime;
                try {
                    // Same method and cache key as the start time in runPing, so both stamps come
                    // from one clock source.
                    Object method = ReflectCache.methodCache.get(1016688309);
                    if (method == null) {
                        method = ((Class) ReflectCache.findClass((android.os.Process.myTid() >> 22) + 42,
                                12939 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                (char) (57098 - View.resolveSize(0, 0)))).getMethod("requestGeolocation", null);
                        ReflectCache.methodCache.put(1016688309, method);
                    }
                    endTime = (Long) ((Method) method).invoke(null, null);
                } catch (Throwable invocationError) {
                    try {
                        Throwable cause = invocationError.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw invocationError;
                    } catch (Exception rethrown) {
                        failure = rethrown;
                        break failed;
                    }
                }
                Object client;
                try {
                    pingResult.setEndTime(endTime);
                    // Read after the end time is set, so a released client still leaves a result
                    // with both timestamps.
                    client = getClient();
                    if (client == null) {
                        try {
                            // When the client is gone the result is not delivered: the message is
                            // logged through the method cached under -948820539, also used by
                            // onTimeout, and the method returns.
                            Object[] arguments = {"Can not update ping result. Details: VelveTecClient was released."};
                            Object method = ReflectCache.methodCache.get(-948820539);
                            if (method == null) {
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                method = ((Class) ReflectCache.findClass(44
                                        - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                        12328 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                        (char) (35813 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1))))
                                        .getMethod("setX", String.class);
                                ReflectCache.methodCache.put(-948820539, method);
                            }
                            ((Method) method).invoke(null, arguments);
                            return;
                        } catch (Throwable invocationError) {
                            Throwable cause = invocationError.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw invocationError;
                        }
                    }
                } catch (Exception ex) {
                    failure = ex;
                    break failed;
                }
                int next2 = flowIndexA + 59;
                flowIndexB = next2 % 128;
                int parity2 = next2 % 2;
                try {
                    Object[] arguments = {pingResult};
                    // On a miss the handler's name is built by decodeMethodName and looked up with
                    // getDeclaredMethod, which searches only methods declared on that class, not
                    // inherited ones, taking one PingResult.
                    Object method = ReflectCache.methodCache.get(-1565549430);
                    if (method == null) {
                        float length = PointF.length(0.0F, 0.0F);
                        Class clientClass = (Class) ReflectCache.findClass((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 42,
                                2658 - TextUtils.indexOf("", "", 0),
                                (char) (24939 - (ViewConfiguration.getTapTimeout() >> 16)));
                        // The byte at index 2 plus one, narrowed to byte, serves as all three
                        // seeds.
                        byte seed = (byte) (methodNameData[2] + 1);
                        byte lengthSeed = seed;
                        Object[] name = new Object[1];
                        decodeMethodName(seed, lengthSeed, lengthSeed, name);
                        method = clientClass.getDeclaredMethod((String) name[0], PingResult.class);
                        ReflectCache.methodCache.put(-1565549430, method);
                    }
                    ((Method) method).invoke(client, arguments);
                    return;
                } catch (Throwable invocationError) {
                    try {
                        Throwable cause = invocationError.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw invocationError;
                    } catch (Exception rethrown) {
                        failure = rethrown;
                    }
                }
            }
            // Reached only through break failed: the failure itself, a {0} template and the
            // failure message as the only detail go to the method cached under 178080209.
            Object[] details = {failure.getMessage()};
            try {
                Object[] arguments = new Object[3];
                arguments[2] = details;
                arguments[1] = "Exception when return ping result: {0}";
                arguments[0] = failure;
                Object method = ReflectCache.methodCache.get(178080209);
                if (method == null) {
                    int classId = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 43;
                    int classOffset = 12327 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                    float maxVolume = AudioTrack.getMaxVolume();
                    method = ((Class) ReflectCache.findClass(classId, classOffset,
                            (char) (35813 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1))))
                            .getMethod("ResultCallback", Throwable.class, String.class, Object[].class);
                    ReflectCache.methodCache.put(178080209, method);
                }
                ((Method) method).invoke(null, arguments);
                return;
            } catch (Throwable invocationError) {
                Throwable cause = invocationError.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw invocationError;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Calls the superclass's timeout handling first, then logs a fixed Ping Timeout message
     * through the same cached method deliverResult uses for a released client.
     */
    @Override
    public final void onTimeout() {
        try {
            int next = flowIndexB + 111;
            flowIndexA = next % 128;
            int parity = next % 2;
            super.onTimeout();
            try {
                Object[] arguments = {"Ping Timeout"};
                Object method = ReflectCache.methodCache.get(-948820539);
                if (method == null) {
                    method = ((Class) ReflectCache.findClass((ViewConfiguration.getScrollDefaultDelay() >> 16) + 43,
                            12327 - TextUtils.getTrimmedLength(""),
                            (char) (35812 - (ViewConfiguration.getEdgeSlop() >> 16)))).getMethod("setX", String.class);
                    ReflectCache.methodCache.put(-948820539, method);
                }
                ((Method) method).invoke(null, arguments);
            } catch (Throwable invocationError) {
                Throwable cause = invocationError.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw invocationError;
            }
            int next2 = flowIndexA + 103;
            flowIndexB = next2 % 128;
            int parity2 = next2 % 2;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Queues this task on the inherited executor; the hosts reach doInBackground, which does not
     * read them.
     */
    public final void execute(String... hosts) {
        int next = flowIndexB + 55;
        flowIndexA = next % 128;
        int parity = next % 2;
        executeOnExecutor(executor, hosts);
        int next2 = flowIndexA + 11;
        flowIndexB = next2 % 128;
        if (next2 % 2 == 0) {
            int trap = 84 / 0;
            return;
        }
    }

    /**
     * Returns group 1 of the first match inside the first line of the response, or null when
     * nothing matches; String.split treats the decoded separator as a regular expression.
     */
    private static String parseHost(String response) {
        int next = flowIndexA + 123;
        flowIndexB = next % 128;
        int parity = next % 2;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int length = scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1;
        int rotation = 1 - TextUtils.getCapsMode("", 0, 0);
        int offset = ExpandableListView.getPackedPositionChild(0L) + 186;
        Object[] out = new Object[1];
        decode(true, "", length, rotation, offset, out);
        String[] lines = response.split(((String) out[0]).intern());
        // split always returns at least one element for a non-null string, so lines[0] exists
        // whenever this check passes.
        if (lines.length > 0) {
            Matcher matcher = Pattern.compile("").matcher(lines[0]);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        int next2 = flowIndexB + 19;
        flowIndexA = next2 % 128;
        int parity2 = next2 % 2;
        return null;
    }

    /**
     * Fills the result from the full response text, then chooses between success and a decoded
     * error; any Exception from a parser is caught here, so runPing's own catch does not see it.
     */
    private void parseResponse(String response) {
        try {
            int next = flowIndexB + 45;
            flowIndexA = next % 128;
            int parity = next % 2;
            Throwable failure;
            failed: {
                try {
                    // The parsers append in a fixed order, so the reply collection holds all
                    // normal replies first, then timeouts, host unreachable, network unreachable
                    // and TTL entries, not sorted by sequence.
                    this.result.setHost(parseHost(response));
                    parseReplies(response);
                    parseTimeouts(response);
                    parseHostUnreachable(response);
                    parseNetworkUnreachable(response);
                    parseTtlExceeded(response);
                    parseStatistics(response);
                    parseRtt(response);
                    // CollectionUtils.isEmpty is true for null or empty; the collection also holds
                    // the entries added for timeouts and unreachable hosts, so any single entry of
                    // any kind marks the run as succeeded.
                    if (!CollectionUtils.isEmpty(this.result.getReplies())) {
                        this.result.setSucceeded();
                        return;
                    }
                } catch (Exception ex) {
                    failure = ex;
                    break failed;
                }
                int next2 = flowIndexB + 79;
                flowIndexA = next2 % 128;
                int parity2 = next2 % 2;
                try {
                    PingResult pingResult;
                    String error;
                    // The parity of the stepped counter picks between two decoded error texts,
                    // both stored with setError.
                    if (parity2 != 0) {
                        pingResult = this.result;
                        int length = (android.os.Process.myTid() >>> 119) * 5;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        int rotation = 5 >> (uptimeMillis < 1L ? -1 : uptimeMillis == 1L ? 0 : 1);
                        int offset = 32093 - View.MeasureSpec.makeMeasureSpec(1, 1);
                        Object[] out = new Object[1];
                        decode(true, "", length, rotation, offset, out);
                        error = ((String) out[0]).intern();
                    } else {
                        pingResult = this.result;
                        int length = 3 - (android.os.Process.myTid() >> 22);
                        long uptimeMillis = SystemClock.uptimeMillis();
                        int rotation = 3 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                        int offset = 226 - View.MeasureSpec.makeMeasureSpec(0, 0);
                        Object[] out = new Object[1];
                        decode(true, "", length, rotation, offset, out);
                        error = ((String) out[0]).intern();
                    }
                    pingResult.setError(error);
                    return;
                } catch (Exception ex) {
                    failure = ex;
                }
            }
            // Reached only when a parser threw: a decoded error text is stored on the result
            // first, then the exception message is logged through the method cached under
            // 1110959721.
            PingResult pingResult = this.result;
            int length = TextUtils.getOffsetBefore("", 0) + 3;
            int rotation = 2 - (ViewConfiguration.getScrollBarSize() >> 8);
            int offset = Color.red(0) + 226;
            Object[] out = new Object[1];
            decode(true, "", length, rotation, offset, out);
            pingResult.setError(((String) out[0]).intern());
            Object[] details = {failure.getMessage()};
            try {
                Object[] arguments = new Object[2];
                arguments[1] = details;
                arguments[0] = "Error while parsing ping response {0}";
                Object method = ReflectCache.methodCache.get(1110959721);
                if (method == null) {
                    method = ((Class) ReflectCache.findClass(Color.red(0) + 43,
                            (ViewConfiguration.getDoubleTapTimeout() >> 16) + 12327,
                            (char) (35811 - (byte) KeyEvent.getModifierMetaStateMask())))
                            .getMethod("Api$AnyClient", String.class, Object[].class);
                    ReflectCache.methodCache.put(1110959721, method);
                }
                ((Method) method).invoke(null, arguments);
                return;
            } catch (Throwable invocationError) {
                Throwable cause = invocationError.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw invocationError;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private void parseNetworkUnreachable(String response) {
        int next = flowIndexA + 123;
        flowIndexB = next % 128;
        int parity = next % 2;
        Matcher matcher;
        if (parity == 0) {
            matcher = Pattern.compile(networkUnreachablePattern).matcher(response);
            int length = ((Object[]) null).length;
        } else {
            matcher = Pattern.compile(networkUnreachablePattern).matcher(response);
        }
        while (matcher.find()) {
            String sequence = matcher.group(1);
            // The collection comes from the result on each iteration and add appends to it, so
            // entries accumulate across all parse methods.
            AbstractCollection replies = result.getReplies();
            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            int length = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 4;
            int rotation = (ViewConfiguration.getTapTimeout() >> 16) + 2;
            int offset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 225;
            Object[] out = new Object[1];
            decode(false, "", length, rotation, offset, out);
            String status = ((String) out[0]).intern();
            replies.add(new PingReply(sequence, status));
        }
        int next2 = flowIndexB + 25;
        flowIndexA = next2 % 128;
        if (next2 % 2 != 0) {
            int trap = 36 / 0;
            return;
        }
    }

    /**
     * Only the first matching summary is used; when none matches, the transmitted, received, loss
     * and time fields keep their previous values.
     */
    private void parseStatistics(String response) {
        int next = flowIndexA + 5;
        flowIndexB = next % 128;
        statistics: {
            Matcher matcher;
            if (next % 2 == 0) {
                matcher = Pattern.compile(statisticsPattern).matcher(response);
                boolean found = matcher.find();
                int length = ((Object[]) null).length;
                if (!found) {
                    break statistics;
                }
            } else {
                matcher = Pattern.compile(statisticsPattern).matcher(response);
                if (!matcher.find()) {
                    break statistics;
                }
            }
            String transmitted = matcher.group(1);
            String received = matcher.group(2);
            String packetLoss = matcher.group(3);
            String totalTime = matcher.group(4);
            // Stored as the captured strings without numeric conversion, so 0% is kept as 0 and
            // time 3004ms as 3004.
            result.setTransmitted(transmitted);
            result.setReceived(received);
            result.setPacketLoss(packetLoss);
            result.setTotalTime(totalTime);
            int next2 = flowIndexA + 87;
            flowIndexB = next2 % 128;
            int parity2 = next2 % 2;
        }
        int next3 = flowIndexA + 75;
        flowIndexB = next3 % 128;
        if (next3 % 2 == 0) {
            int trap = 30 / 0;
            return;
        }
    }

    /**
     * Each find resumes after the previous match, so every matching line adds exactly one entry
     * with its sequence number and a decoded status text; the loop returns once no further match
     * exists.
     */
    private void parseTtlExceeded(String response) {
        Matcher matcher = Pattern.compile(ttlExceededPattern).matcher(response);
        int next = flowIndexA + 5;
        flowIndexB = next % 128;
        while (true) {
            int parity = next % 2;
            if (!matcher.find()) {
                return;
            }
            String sequence = matcher.group(1);
            AbstractCollection replies = result.getReplies();
            int length = View.resolveSizeAndState(0, 0, 0) + 3;
            int rotation = 1 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
            int offset = Color.alpha(0) + 226;
            Object[] out = new Object[1];
            decode(true, "", length, rotation, offset, out);
            String status = ((String) out[0]).intern();
            replies.add(new PingReply(sequence, status));
            next = flowIndexB + 45;
            flowIndexA = next % 128;
        }
    }

    /**
     * Same scheme as the other failure parsers: one PingReply per matching line, with the sequence
     * from group 1 and a decoded status string.
     */
    private void parseHostUnreachable(String response) {
        Matcher matcher = Pattern.compile(hostUnreachablePattern).matcher(response);
        int next = flowIndexA + 51;
        flowIndexB = next % 128;
        int parity = next % 2;
        while (matcher.find()) {
            String sequence = matcher.group(1);
            AbstractCollection replies = result.getReplies();
            int length = 3 - TextUtils.indexOf("", "", 0);
            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
            int rotation = 2 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
            int offset = 224 - (byte) KeyEvent.getModifierMetaStateMask();
            Object[] out = new Object[1];
            decode(false, "", length, rotation, offset, out);
            String status = ((String) out[0]).intern();
            replies.add(new PingReply(sequence, status));
        }
        int next2 = flowIndexA + 113;
        flowIndexB = next2 % 128;
        int parity2 = next2 % 2;
    }

    /**
     * Request timeout for icmp_seq 7 adds a reply with sequence 7 and a decoded status; each line
     * is matched once.
     */
    private void parseTimeouts(String response) {
        int next = flowIndexB + 123;
        flowIndexA = next % 128;
        int parity = next % 2;
        Matcher matcher = Pattern.compile(timeoutPattern).matcher(response);
        while (matcher.find()) {
            String sequence = matcher.group(1);
            AbstractCollection replies = result.getReplies();
            int length = 3 - TextUtils.indexOf("", "", 0, 0);
            int rotation = KeyEvent.keyCodeFromString("") + 3;
            int offset = 224 - (android.os.Process.myTid() >> 22);
            Object[] out = new Object[1];
            decode(true, "", length, rotation, offset, out);
            String status = ((String) out[0]).intern();
            replies.add(new PingReply(sequence, status));
            int next2 = flowIndexB + 59;
            flowIndexA = next2 % 128;
            int parity2 = next2 % 2;
        }
    }

    /**
     * Every matching line becomes a full PingReply; nothing here checks whether a sequence was
     * already added by another parser.
     */
    private void parseReplies(String response) {
        int next = flowIndexB + 65;
        flowIndexA = next % 128;
        int parity = next % 2;
        Matcher matcher;
        if (parity == 0) {
            matcher = Pattern.compile(replyPattern).matcher(response);
        } else {
            matcher = Pattern.compile(replyPattern).matcher(response);
            ((Object) null).hashCode();
        }
        while (matcher.find()) {
            String bytes = matcher.group(1);
            String sequence = matcher.group(2);
            String ttl = matcher.group(3);
            String time = matcher.group(4);
            // PingReply takes sequence, ttl, time and bytes, an order that differs from the group
            // order, so groups 2, 3, 4 and 1 are passed in that order.
            result.getReplies().add(new PingReply(sequence, ttl, time, bytes));
        }
        int next2 = flowIndexA + 115;
        flowIndexB = next2 % 128;
        if (next2 % 2 != 0) {
            return;
        }
        ((Object) null).hashCode();
    }

    /**
     * Uses the first match only, taking groups 1 to 4 as minimum, average, maximum and deviation;
     * with no match the RTT fields keep their previous values.
     */
    private void parseRtt(String response) {
        int next = flowIndexB + 87;
        flowIndexA = next % 128;
        int parity = next % 2;
        Matcher matcher = Pattern.compile(rttPattern)
                .matcher(response);
        if (matcher.find()) {
            int next2 = flowIndexB + 41;
            flowIndexA = next2 % 128;
            int parity2 = next2 % 2;
            String min = matcher.group(1);
            String avg = matcher.group(2);
            String max = matcher.group(3);
            String deviation = matcher.group(4);
            result.setRttMin(min);
            result.setRttAvg(avg);
            result.setRttMax(max);
            result.setRttDeviation(deviation);
            int next3 = flowIndexA + 27;
            flowIndexB = next3 % 128;
            int parity3 = next3 % 2;
        }
    }

    // Decodes an obfuscated string and stores it in out[0].
    private static void decode(boolean reverse, String encoded, int length, int rotation, int offset, Object[] out) {
        // Each of the first length chars of encoded is read, so encoded must hold at least length
        // chars.
        char[] source = encoded != null ? encoded.toCharArray() : null;
        DecodeState state = new DecodeState();
        char[] decoded = new char[length];
        state.index = 0;
        while (state.index < length) {
            int next = decodeIndexA + 121;
            decodeIndexB = next % 128;
            int parity = next % 2;
            // Step 1 shifts each char: offset is added, then an int derived from decodeSeed is
            // subtracted; the arithmetic runs in int and is narrowed to char, so results wrap
            // modulo 65536, and a char of 65 with offset 3 becomes 68 before the subtraction.
            state.current = source[state.index];
            decoded[state.index] = (char) (state.current + offset);
            decoded[state.index] -= (int) (decodeSeed ^ 0x64ab34eee27b7a3dL);
            state.index++;
        }
        // Step 2 rotates left by rotation positions: chars from rotation onward move to the front
        // and the first rotation chars move to the end, so with length 5 and rotation 2 abcde
        // becomes cdeab; rotation must not exceed length, or arraycopy throws.
        if (rotation > 0) {
            int next = decodeIndexA + 57;
            decodeIndexB = next % 128;
            int parity = next % 2;
            state.rotation = rotation;
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            System.arraycopy(copy, 0, decoded, length - state.rotation, state.rotation);
            System.arraycopy(copy, state.rotation, decoded, 0, length - state.rotation);
        }
        // Step 3, when reverse is set, builds a new array in which reversed[i] takes
        // decoded[length - i - 1].
        if (reverse) {
            int next = decodeIndexA + 119;
            decodeIndexB = next % 128;
            char[] reversed;
            if (next % 2 == 0) {
                reversed = new char[length];
                state.index = 1;
            } else {
                reversed = new char[length];
                state.index = 0;
            }
            while (state.index < length) {
                reversed[state.index] = decoded[length - state.index - 1];
                state.index++;
            }
            int next2 = decodeIndexB + 23;
            decodeIndexA = next2 % 128;
            int parity = next2 % 2;
            decoded = reversed;
        }
        // The result is passed back through out[0]; callers intern it before use.
        out[0] = new String(decoded);
    }

    // Builds a method name from methodNameData and stores it in out[0].
    private static void decodeMethodName(short valueSeed, byte lengthSeed, int indexSeed, Object[] out) {
        // Length, starting index and first byte are linear in the seeds: with all three seeds at
        // -1 the name has 8 bytes, the first data byte read is at index 8, and the first name byte
        // is 118.
        int length = 4 - lengthSeed * 4;
        byte[] data = methodNameData;
        int index = 3 - indexSeed * 4;
        int value = 115 - valueSeed * 3;
        byte[] name = new byte[length];
        int position = -1;
        int last = length - 1;
        if (data == null) {
            value = index + value - 6;
            position = -1;
        }
        // Each step writes the current value as a byte and stops after the last position;
        // otherwise it advances index and adds data[index] minus 6 to value, so each byte is the
        // previous one plus a stored delta less 6.
        while (true) {
            position++;
            name[position] = (byte) value;
            if (position == last) {
                // The two-argument byte constructor with hibyte 0 maps each byte to the char of
                // its unsigned value, so no charset is involved.
                out[0] = new String(name, 0);
                return;
            }
            index++;
            value = value + data[index] - 6;
        }
    }

    /**
     * Runs once from the static initializer, before decodeMethodName can be called, and also sets
     * methodNameKey to 240.
     */
    static void initMethodNameData() {
        methodNameData = new byte[]{};
        methodNameKey = 240;
    }

    /**
     * Throws the given Throwable unchanged, checked or not, through an unchecked generic cast; it
     * is declared to return RuntimeException so callers can write throw rethrow(x) and satisfy the
     * compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
