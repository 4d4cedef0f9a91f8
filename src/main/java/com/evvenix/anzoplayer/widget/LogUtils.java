/*
 * Thin static wrappers over android.util.Log with one switch per level; each method returns Log's
 * result when its level is on and 0 otherwise. All five switches are true, so every call logs. The
 * format variants build the message with String.format under Locale.US, and a malformed format
 * throws before anything is logged. The two stack-trace helpers print to System.err rather than to
 * the log.
 */
package com.evvenix.anzoplayer.widget;

import android.util.Log;

import java.util.Locale;

/**
 * Provide a wrapper {@link Log} class.
 *
 * @see Log
 */
public class LogUtils {
    /**
     * Setting any of these to false makes that level's methods return 0 without logging.
     */
    public static final boolean ENABLE_ERROR = true;
    public static final boolean ENABLE_INFO = true;
    public static final boolean ENABLE_WARN = true;
    public static final boolean ENABLE_DEBUG = true;
    public static final boolean ENABLE_VERBOSE = true;

    public static int error(String tag, String msg) {
        return ENABLE_ERROR ? Log.e(tag, msg) : 0;
    }

    public static int error(String tag, String msg, Throwable error) {
        return ENABLE_ERROR ? Log.e(tag, msg, error) : 0;
    }

    /**
     * Locale.US fixes number formatting regardless of device language; for example, %.1f of 1.5
     * always prints 1.5, never 1,5.
     */
    public static int error(String tag, String format, Object... args) {
        return ENABLE_ERROR ? Log.e(tag, String.format(Locale.US, format, args)) : 0;
    }

    public static int info(String tag, String msg) {
        return ENABLE_INFO ? Log.i(tag, msg) : 0;
    }

    public static int info(String tag, String msg, Throwable error) {
        return ENABLE_INFO ? Log.i(tag, msg, error) : 0;
    }

    public static int info(String tag, String format, Object... args) {
        return ENABLE_INFO ? Log.i(tag, String.format(Locale.US, format, args)) : 0;
    }

    public static int warn(String tag, String msg) {
        return ENABLE_WARN ? Log.w(tag, msg) : 0;
    }

    public static int warn(String tag, String msg, Throwable error) {
        return ENABLE_WARN ? Log.w(tag, msg, error) : 0;
    }

    public static int warn(String tag, String format, Object... args) {
        return ENABLE_WARN ? Log.w(tag, String.format(Locale.US, format, args)) : 0;
    }

    public static int debug(String tag, String msg) {
        return ENABLE_DEBUG ? Log.d(tag, msg) : 0;
    }

    public static int debug(String tag, String msg, Throwable error) {
        return ENABLE_DEBUG ? Log.d(tag, msg, error) : 0;
    }

    public static int debug(String tag, String format, Object... args) {
        return ENABLE_DEBUG ? Log.d(tag, String.format(Locale.US, format, args)) : 0;
    }

    public static int verbose(String tag, String msg) {
        return ENABLE_VERBOSE ? Log.v(tag, msg) : 0;
    }

    public static int verbose(String tag, String msg, Throwable error) {
        return ENABLE_VERBOSE ? Log.v(tag, msg, error) : 0;
    }

    public static int verbose(String tag, String format, Object... args) {
        return ENABLE_VERBOSE ? Log.v(tag, String.format(Locale.US, format, args)) : 0;
    }

    /**
     * Prints a stack trace to {@link System#err}.
     *
     * @see Throwable#printStackTrace()
     */
    public static void printStackTrace(Throwable e) {
        // Output goes to System.err, not to the Android log.
        e.printStackTrace();
    }

    /**
     * Similar to {@link Throwable#printStackTrace()}, but prints the
     * nested exception if there is one, else the throwable itself.
     *
     * @param error The throwable to print stack trace
     */
    public static void printCause(Throwable error) {
        // Only the direct cause is chosen; its printed trace still lists any deeper causes. A null
        // argument throws here.
        Throwable cause = error.getCause();
        printStackTrace(cause != null ? cause : error);
    }
}
