/*
 * Reads values from Android's system, global and secure settings tables for a caller-supplied set
 * of keys and returns each one as a name and value pair. readAll and readSecure follow the same
 * pattern. An empty key set returns an empty list at once. A null context is reported through a
 * reflectively resolved static method before an empty list is returned. Otherwise a second
 * reflective method is called, and then the keys are read in set iteration order. A key whose read
 * throws is reported through a third reflective method and left out of the result, with message
 * strings produced by decodeString.
 */
package com.velvetec.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.provider.Settings;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DeviceSetting {
    /**
     * decodeState and decodeCounter are stepped only inside decodeString's loop, and each is kept
     * in 0..127 by the modulo 128 step.
     */
    private static int decodeState;
    private static int decodeCounter = 1;
    /**
     * flowState and flowCounter are rewritten by the public methods and readSetting, each kept in
     * 0..127 by the modulo 128 step. The parity of the sum just computed selects which branch a
     * method takes.
     */
    private static int flowState = 1;
    /**
     * Never used on its own: decodeString XORs it with a fixed constant to form the key given to
     * CipherState.expand and mixed into each character.
     */
    private static long cipherKey = 1192778201737467504L;
    private static int flowCounter;
    /**
     * Setting key exactly as the caller passed it in the set; no method here reassigns it after
     * construction.
     */
    private String name;
    private String value;

    /**
     * Private, so instances come only from readSetting and readSecure, one per key that was read
     * without an exception.
     */
    private DeviceSetting(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the key this entry was read for, after stepping the shared counters.
     */
    public final String getName() {
        int i = flowCounter + 19;
        flowState = i % 128;
        int i2 = i % 2;
        String str = this.name;
        int i3 = flowState + 123;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
        return str;
    }

    /**
     * Returns the text read from the settings provider, which Settings getString gives as null
     * when the key has no stored value.
     */
    public final String getValue() {
        int i = flowState + 77;
        flowCounter = i % 128;
        int i2 = i % 2 != 0 ? 0 : 1;
        String str = this.value;
        if (i2 != 0) {
            return str;
        }
        ((Object) null).hashCode();
        return str;
    }

    /**
     * Reads each key from the global table where supported, else from the system table, through
     * readSetting. Returns a fresh ArrayList the caller owns, or an immutable empty list when the
     * set is empty or the context is null. Keys whose read throws are reported and skipped, so the
     * result can be shorter than the set. Checked exceptions from the reflective calls escape
     * unchecked through rethrow.
     */
    public static List<DeviceSetting> readAll(Context context, Set<String> set) {
        try {
            int i = flowCounter + 21;
            flowState = i % 128;
            if (i % 2 == 0) {
                boolean isEmpty = set.isEmpty();
                int marker;
                try {
                    ((Object) null).hashCode();
                    marker = isEmpty ? 75 : 99;
                } catch (Throwable th) {
                    throw th;
                }
                if (marker != 99) {
                    return Collections.emptyList();
                }
            } else if ((set.isEmpty() ? 61 : 49) != 49) {
                return Collections.emptyList();
            }
            // Without a context there is no ContentResolver to query, so the condition is reported
            // and an empty list returned.
            if (context == null) {
                int mirror = AndroidCharacter.getMirror('0') - 47;
                Object[] objArr = new Object[1];
                // decodeString writes its result into objArr[0], and the string is interned before
                // being passed on.
                decodeString("", mirror, objArr);
                String intern = ((String) objArr[0]).intern();
                try {
                    Object[] objArr2 = new Object[2];
                    objArr2[1] = intern;
                    objArr2[0] = false;
                    // The Method is cached in ClassResolver.methodCache under this key, so
                    // ClassResolver.resolve and getMethod run only when no entry exists yet, and
                    // later calls reuse it.
                    Object obj = ClassResolver.methodCache.get(-1700685849);
                    if (obj == null) {
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        Class<?> cls = (Class) ClassResolver.resolve(43 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 12327, (char) (35812 - View.MeasureSpec.makeMeasureSpec(0, 0)));
                        Class[] clsArr = new Class[2];
                        clsArr[1] = String.class;
                        clsArr[0] = Boolean.TYPE;
                        obj = cls.getMethod("ResultCallback", clsArr);
                        ClassResolver.methodCache.put(-1700685849, obj);
                    }
                    ((Method) obj).invoke((Object) null, objArr2);
                } catch (Throwable th) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException, so the cause is rethrown to surface the original.
                    // Errors without a cause, such as lookup failures, are rethrown unchanged.
                    Throwable cause = th.getCause();
                    if (cause == null) {
                        throw th;
                    }
                    throw cause;
                }
                return Collections.emptyList();
            }
            // One resolver serves every key in the loop below.
            ContentResolver contentResolver = context.getContentResolver();
            ArrayList<DeviceSetting> arrayList = new ArrayList<>();
            int i2 = View.MeasureSpec.makeMeasureSpec(0, 0) + 1;
            Object[] objArr3 = new Object[1];
            decodeString("", i2, objArr3);
            String intern2 = ((String) objArr3[0]).intern();
            try {
                Object[] objArr4 = new Object[2];
                objArr4[1] = intern2;
                objArr4[0] = false;
                // This method is invoked once per call that has both keys and a context, before
                // any key is read, with false and a decoded string.
                Object obj2 = ClassResolver.methodCache.get(-1850429142);
                if (obj2 == null) {
                    Class<?> cls2 = (Class) ClassResolver.resolve(42 - TextUtils.lastIndexOf("", '0', 0), 12327 - (ViewConfiguration.getDoubleTapTimeout() >> 16), (char) (Color.red(0) + 35812));
                    Class[] clsArr2 = new Class[2];
                    clsArr2[1] = String.class;
                    clsArr2[0] = Boolean.TYPE;
                    obj2 = cls2.getMethod("Api$AnyClient", clsArr2);
                    ClassResolver.methodCache.put(-1850429142, obj2);
                }
                ((Method) obj2).invoke((Object) null, objArr4);
            } catch (Throwable th2) {
                Throwable cause2 = th2.getCause();
                if (cause2 == null) {
                    throw th2;
                }
                throw cause2;
            }
            // Keys are read in the set's iteration order, so the result order follows the Set
            // implementation, for example insertion order for a LinkedHashSet.
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                int i3 = flowState + 119;
                flowCounter = i3 % 128;
                Throwable error;
                // Leaving this labeled block without a continue means the read failed, and error
                // then holds the exception to report below.
                failed: {
                    // Even sum: read the key, and on success add the entry and continue to the
                    // next key without reporting anything.
                    if ((i3 % 2 != 0 ? 62 : 73) != 62) {
                        String next = it.next();
                        try {
                            arrayList.add(readSetting(contentResolver, next));
                            continue;
                        } catch (Exception e) {
                            error = e;
                        }
                    } else {
                        String next = it.next();
                        try {
                            arrayList.add(readSetting(contentResolver, next));
                        } catch (Exception e) {
                            error = e;
                            break failed;
                        }
                        try {
                            try {
                                int i4 = 83 / 0;
                                continue;
                            } catch (Exception e) {
                                error = e;
                            }
                        } catch (Throwable th3) {
                            throw th3;
                        }
                    }
                }
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                int i5 = 1 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
                Object[] objArr5 = new Object[1];
                decodeString("", i5, objArr5);
                String intern3 = ((String) objArr5[0]).intern();
                // The report passes the exception, false, a decoded string and a one-element array
                // holding the exception message, which may itself be null.
                Object[] objArr6 = {error.getMessage()};
                try {
                    Object[] objArr7 = new Object[4];
                    objArr7[3] = objArr6;
                    objArr7[2] = intern3;
                    objArr7[1] = false;
                    objArr7[0] = error;
                    // Cached like the other reflective targets. getMethod needs parameter types
                    // Throwable, boolean, String and Object[] in exactly this order, or it throws
                    // NoSuchMethodException.
                    Object obj3 = ClassResolver.methodCache.get(1285446208);
                    if (obj3 == null) {
                        int i6 = -16777173 - Color.rgb(0, 0, 0);
                        int i7 = 12326 - ExpandableListView.getPackedPositionChild(0L);
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        Class<?> cls3 = (Class) ClassResolver.resolve(i6, i7, (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 35812));
                        Class[] clsArr3 = new Class[4];
                        clsArr3[3] = Object[].class;
                        clsArr3[2] = String.class;
                        clsArr3[1] = Boolean.TYPE;
                        clsArr3[0] = Throwable.class;
                        obj3 = cls3.getMethod("isMyIpServiceRunning", clsArr3);
                        ClassResolver.methodCache.put(1285446208, obj3);
                    }
                    ((Method) obj3).invoke((Object) null, objArr7);
                } catch (Throwable th4) {
                    // An exception thrown by the report itself is not caught here, so it ends the
                    // whole read rather than skipping just one key.
                    Throwable cause4 = th4.getCause();
                    if (cause4 != null) {
                        throw cause4;
                    }
                    throw th4;
                }
            }
            int i8 = flowCounter + 121;
            flowState = i8 % 128;
            if (i8 % 2 == 0) {
                try {
                    ((Object) null).hashCode();
                    return arrayList;
                } catch (Throwable th5) {
                    throw th5;
                }
            }
            // Returns the collected entries, where a key that failed is simply absent.
            return arrayList;
        } catch (Throwable undeclared) {
            // Passes any throwable out unchanged, including checked ones, since the method
            // declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Same flow as readAll, but reads every key from Settings.Secure directly instead of through
     * readSetting. A key whose read throws is reported with its exception and left out, and the
     * loop goes on with the next key.
     */
    public static List<DeviceSetting> readSecure(Context context, Set<String> set) {
        try {
            // An empty set returns the shared immutable empty list, and the counter step after it
            // does not affect the result.
            if ((set.isEmpty() ? 15 : 35) != 35) {
                List<DeviceSetting> emptyList = Collections.emptyList();
                int i = flowCounter + 125;
                flowState = i % 128;
                int i1 = i % 2;
                return emptyList;
            }
            // A null context is reported through the same cached method readAll uses for that
            // case, then an empty list is returned.
            if (context == null) {
                int i = flowCounter + 45;
                flowState = i % 128;
                // Both branches invoke the same method with false and a decoded string. They
                // differ only in the argument handed to decodeString and the arithmetic feeding
                // ClassResolver.resolve.
                if ((i % 2 == 0 ? 55 : 22) != 22) {
                    int i1 = 0 - TextUtils.indexOf("", "", 0);
                    Object[] objArr = new Object[1];
                    decodeString("", i1, objArr);
                    String intern = ((String) objArr[0]).intern();
                    try {
                        Object[] objArr2 = new Object[2];
                        objArr2[1] = intern;
                        objArr2[0] = false;
                        Object obj = ClassResolver.methodCache.get(-1700685849);
                        if (obj == null) {
                            int i2 = KeyEvent.getDeadChar(0, 0) + 43;
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            float length = PointF.length(0.0F, 0.0F);
                            Class<?> cls = (Class) ClassResolver.resolve(i2, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 12327, (char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 35812));
                            Class[] clsArr = new Class[2];
                            clsArr[1] = String.class;
                            clsArr[0] = Boolean.TYPE;
                            obj = cls.getMethod("ResultCallback", clsArr);
                            ClassResolver.methodCache.put(-1700685849, obj);
                        }
                        ((Method) obj).invoke((Object) null, objArr2);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                } else {
                    int i1 = TextUtils.indexOf("", "", 0) + 1;
                    Object[] objArr = new Object[1];
                    decodeString("", i1, objArr);
                    String intern = ((String) objArr[0]).intern();
                    try {
                        Object[] objArr2 = new Object[2];
                        objArr2[1] = intern;
                        objArr2[0] = false;
                        Object obj = ClassResolver.methodCache.get(-1700685849);
                        if (obj == null) {
                            Class<?> cls = (Class) ClassResolver.resolve(43 - (android.os.Process.myPid() >> 22), 12327 - (ViewConfiguration.getTouchSlop() >> 8), (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 35812));
                            Class[] clsArr = new Class[2];
                            clsArr[1] = String.class;
                            clsArr[0] = Boolean.TYPE;
                            obj = cls.getMethod("ResultCallback", clsArr);
                            ClassResolver.methodCache.put(-1700685849, obj);
                        }
                        ((Method) obj).invoke((Object) null, objArr2);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                }
                return Collections.emptyList();
            }
            ContentResolver contentResolver = context.getContentResolver();
            ArrayList<DeviceSetting> arrayList = new ArrayList<>();
            int indexOf = -TextUtils.indexOf("", '0', 0, 0);
            Object[] objArr3 = new Object[1];
            decodeString("", indexOf, objArr3);
            String intern2 = ((String) objArr3[0]).intern();
            try {
                Object[] objArr4 = new Object[2];
                objArr4[1] = intern2;
                objArr4[0] = false;
                // Uses the same cache key as readAll, so both readers share one cached Method for
                // this pre-loop call.
                Object obj3 = ClassResolver.methodCache.get(-1850429142);
                if (obj3 == null) {
                    Class<?> cls2 = (Class) ClassResolver.resolve(43 - (ViewConfiguration.getFadingEdgeLength() >> 16), TextUtils.indexOf("", "", 0) + 12327, (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 35812));
                    Class[] clsArr2 = new Class[2];
                    clsArr2[1] = String.class;
                    clsArr2[0] = Boolean.TYPE;
                    obj3 = cls2.getMethod("Api$AnyClient", clsArr2);
                    ClassResolver.methodCache.put(-1850429142, obj3);
                }
                ((Method) obj3).invoke((Object) null, objArr4);
            } catch (Throwable th3) {
                Throwable cause3 = th3.getCause();
                if (cause3 != null) {
                    throw cause3;
                }
                throw th3;
            }
            // Each key yields one entry on success, with a null value when the secure table has no
            // entry for it.
            for (String key : set) {
                try {
                    String string = Settings.Secure.getString(contentResolver, key);
                    arrayList.add(new DeviceSetting(key, string));
                } catch (Exception e) {
                    // The failing key is skipped, and the report carries the exception and its
                    // message. An exception from the report itself aborts the call.
                    int lastIndexOf = -TextUtils.lastIndexOf("", '0', 0);
                    Object[] objArr5 = new Object[1];
                    decodeString("", lastIndexOf, objArr5);
                    String intern3 = ((String) objArr5[0]).intern();
                    Object[] objArr6 = {e.getMessage()};
                    try {
                        Object[] objArr7 = new Object[4];
                        objArr7[3] = objArr6;
                        objArr7[2] = intern3;
                        objArr7[1] = false;
                        objArr7[0] = e;
                        // Shares this cache key with readAll, so whichever reader fails first
                        // performs the lookup.
                        Object obj4 = ClassResolver.methodCache.get(1285446208);
                        if (obj4 == null) {
                            Class<?> cls3 = (Class) ClassResolver.resolve(43 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), 12327 - ExpandableListView.getPackedPositionGroup(0L), (char) (Color.green(0) + 35812));
                            Class[] clsArr3 = new Class[4];
                            clsArr3[3] = Object[].class;
                            clsArr3[2] = String.class;
                            clsArr3[1] = Boolean.TYPE;
                            clsArr3[0] = Throwable.class;
                            obj4 = cls3.getMethod("isMyIpServiceRunning", clsArr3);
                            ClassResolver.methodCache.put(1285446208, obj4);
                        }
                        ((Method) obj4).invoke((Object) null, objArr7);
                    } catch (Throwable th2) {
                        Throwable cause2 = th2.getCause();
                        if (cause2 != null) {
                            throw cause2;
                        }
                        throw th2;
                    }
                }
            }
            int i3 = flowState + 111;
            flowCounter = i3 % 128;
            if (i3 % 2 != 0) {
                try {
                    int i4 = 7 / 0;
                    return arrayList;
                } catch (Throwable th4) {
                    throw th4;
                }
            }
            // The list is handed to the caller without copying.
            return arrayList;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Reads from Settings.Global where supported, otherwise from Settings.System.
    private static DeviceSetting readSetting(ContentResolver contentResolver, String name) {
        // Picks the table on each call from PlatformCheck.supportsGlobalSettings. The labeled
        // block lets a Global read skip the System fallback below.
        int i = flowState + 61;
        flowCounter = i % 128;
        String value;
        resolved: {
            if (i % 2 != 0) {
                boolean supportsGlobal = PlatformCheck.supportsGlobalSettings();
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable th) {
                    throw th;
                }
                if (supportsGlobal) {
                    value = Settings.Global.getString(contentResolver, name);
                    break resolved;
                }
            } else if ((PlatformCheck.supportsGlobalSettings() ? 0 : 1) != 1) {
                value = Settings.Global.getString(contentResolver, name);
                break resolved;
            }
            // Reached when global settings are unsupported, and the value is null if the key is
            // absent.
            value = Settings.System.getString(contentResolver, name);
            int i2 = flowState + 125;
            flowCounter = i2 % 128;
            int i3 = i2 % 2;
        }
        // Any exception from the provider propagates to the caller, where readAll reports it and
        // skips the key.
        DeviceSetting setting = new DeviceSetting(name, value);
        int i4 = flowState + 99;
        flowCounter = i4 % 128;
        if ((i4 % 2 != 0 ? 64 : 4) != 4) {
            try {
                ((Object) null).hashCode();
                return setting;
            } catch (Throwable th) {
                throw th;
            }
        }
        return setting;
    }

    // Decodes an obfuscated string and stores the result in objArr[0].
    private static void decodeString(String str, int i, Object[] objArr) {
        // A null str becomes a null array handed to expand; otherwise its characters are copied
        // into a new array.
        char[] charArray = (char[]) ((str != null ? 1 : 0) != 0 ? str.toCharArray() : str);
        CipherState state = new CipherState();
        // expand builds the working buffer from the derived key, the characters and i. Its first
        // four entries then serve as a repeating mask for the rest.
        char[] decoded = CipherState.expand(cipherKey ^ 0xa93afd2231fb041bL, charArray, i);
        // Starts at index 4 so that positions 0 to 3 stay untouched and can serve as the mask.
        state.index = 4;
        while ((state.index < decoded.length ? 1 : 0) != 0) {
            int i1 = decodeCounter + 39;
            decodeState = i1 % 128;
            int i2 = i1 % 2;
            // offset counts from zero at the first output character, so index 6, for example, gets
            // offset 2.
            state.offset = state.index - 4;
            // Each character is XORed with mask character index % 4 and with offset times the
            // derived key, then truncated to 16 bits by the char cast. Index 4 uses mask 0 and
            // offset 0, so only the mask applies there.
            decoded[state.index] = (char) (int) (decoded[state.index] ^ decoded[state.index % 4]
                    ^ state.offset * (cipherKey ^ 0xa93afd2231fb041bL));
            state.index++;
            int i3 = decodeState + 93;
            decodeCounter = i3 % 128;
            int i4 = i3 % 2;
        }
        // Only the characters after the four-character mask form the result. A buffer of length 4
        // gives an empty string, and a shorter one makes the String constructor throw
        // StringIndexOutOfBoundsException.
        objArr[0] = new String(decoded, 4, decoded.length - 4);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased, so any throwable, checked or not, leaves here unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(...); nothing is ever
        // returned.
        throw (T) th;
    }
}
