/*
 * A thin wrapper over android.util.Log with debug, error, verbose, info and warn calls, each with
 * an optional tag. Every public method skips a null message or exception, then routes through one
 * of two showLog overloads, which pick the Log method by level name. Calls without a tag use the
 * fixed TAG.
 */
package com.selrelio.smsmaster.utl;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil {

    private static final boolean IS_WRITE = false;
    /**
     * The tag used by every overload that takes no tag argument.
     */
    private static final String TAG = "NewAirpurifier";


    public static final void debug(String pMsg) {
        // Debug output is suppressed entirely when BaseVolume.debugMode is false.
        if (BaseVolume.debugMode) {
            if (pMsg != null) {
                showLog("Debug", pMsg);
            }
        }
    }

    public static final void debug(String tag, String pMsg) {
        if (BaseVolume.debugMode) {
            if (pMsg != null) {
                showLog(tag, "Debug", pMsg);
            }
        }
    }


    /**
     * Unlike the tagged overload below, this one ignores BaseVolume.debugMode and logs any
     * non-null message.
     */
    public static void error(String pMsg) {
        if (pMsg != null) {
            showLog("Error", pMsg);
        }
    }

    public static void error(String tag, String pMsg) {
        if (BaseVolume.debugMode) {
            if (pMsg != null) {
                showLog(tag, "Error", pMsg);
            }
        }
    }

    /**
     * The whole stack trace is logged as a single message, so a multi-line trace appears as one
     * log entry.
     */
    public static void error(Exception pException) {
        if (pException != null) {
            String msg = getStackTrace(pException);
            showLog("Error", msg);
        }
    }

    public static void error(String tag, Exception pException) {
        if (pException != null) {
            String msg = LogUtil.getStackTrace(pException);
            showLog(tag, "Error", msg);
        }
    }

    public static void verbose(String pMsg) {
        if (pMsg != null) {
            showLog("Verbose", pMsg);
        }
    }

    public static void verbose(String tag, String pMsg) {
        if (pMsg != null) {
            showLog(tag, "Verbose", pMsg);
        }
    }

    public static void info(String pMsg) {
        if (pMsg != null) {
            showLog("Info", pMsg);
        }
    }

    public static void info(String tag, String pMsg) {
        if (pMsg != null) {
            showLog(tag, "Info", pMsg);
        }
    }

    public static void warn(String pMsg) {
        if (pMsg != null) {
            showLog("Warn", pMsg);
        }
    }

    public static void warn(String tag, String pMsg) {
        if (pMsg != null) {
            showLog(tag, "Warn", pMsg);
        }
    }

    /**
     * Prints the trace into an in-memory StringWriter and returns its text: the exception's
     * toString line, then one "at" line per stack frame.
     */
    public static String getStackTrace(Exception pException) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pException.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Level names must match exactly, including case. Any other level string falls through and
     * logs nothing.
     */
    private static void showLog(String pLevel, String pMsg) {
        if (pLevel.equals("Debug")) {
            Log.d(TAG, pMsg);
        } else if (pLevel.equals("Error")) {
            Log.e(TAG, pMsg);
        } else if (pLevel.equals("Verbose")) {
            Log.v(TAG, pMsg);
        } else if (pLevel.equals("Info")) {
            Log.i(TAG, pMsg);
        } else if (pLevel.equals("Warn")) {
            Log.w(TAG, pMsg);
        }
    }

    /**
     * Uses the same level dispatch as above, but with the caller's tag instead of TAG.
     */
    private static void showLog(String tag, String pLevel, String pMsg) {
        if (pLevel.equals("Debug")) {
            Log.d(tag, pMsg);
        } else if (pLevel.equals("Error")) {
            Log.e(tag, pMsg);
        } else if (pLevel.equals("Verbose")) {
            Log.v(tag, pMsg);
        } else if (pLevel.equals("Info")) {
            Log.i(tag, pMsg);
        } else if (pLevel.equals("Warn")) {
            Log.w(tag, pMsg);
        }
    }
}
