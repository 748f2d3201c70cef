package com.velvetec.internal;

public final class VelveTecClientDeviceConfigListener<F, S> {
    public final F setX;
    public final S ResultCallback;

    public VelveTecClientDeviceConfigListener(F f, S s) {
        this.setX = f;
        this.ResultCallback = s;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof VelveTecClientDeviceConfigListener) {
            VelveTecClientDeviceConfigListener other = (VelveTecClientDeviceConfigListener) obj;
            return safeEquals(other.setX, this.setX) && safeEquals(other.ResultCallback, this.ResultCallback);
        }
        return false;
    }

    private static boolean safeEquals(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    @Override
    public final int hashCode() {
        F f = this.setX;
        int i = 0;
        int hashCode = f == null ? 0 : f.hashCode();
        S s = this.ResultCallback;
        if (s != null) {
            i = s.hashCode();
        }
        return hashCode ^ i;
    }
}
