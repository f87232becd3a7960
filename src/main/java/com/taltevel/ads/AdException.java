package com.taltevel.ads;

/**
 * A failed ad load. errorCode 10000 is a network error, 20000 a missing or disabled policy, 30000
 * an adapter or network failure; the one-argument form uses ERROR_CODE_INTERNAL.
 */
public class AdException extends Exception {
    public static final int ERROR_CODE_INTERNAL = 40000;

    public int errorCode;

    public AdException(String message) {
        this(message, ERROR_CODE_INTERNAL);
    }

    public AdException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
