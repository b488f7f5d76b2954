package com.google.android.gms.common.internal;

/** Stand-in for the Google Mobile Ads SDK, which no registry here serves: its argument check. */
public final class i {
    private i() {
    }

    /** Returns the reference, or throws a NullPointerException with the message when it is null. */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
