package app.ui;

/**
 * Static helpers that write prefixed messages to System.err. The error and fatal calls first dump
 * the calling thread's stack. debug prints only while GlobalFlags.debugEnabled is set.
 */
public class ErrorLog {
    public static void logFatal(Object aObject) {
        // Thread.dumpStack prints the caller's stack before the message line, so the trace appears
        // above "FATAL:".
        Thread.dumpStack();
        // Calling toString directly throws NullPointerException on a null argument. debug, info
        // and warn instead use concatenation, which prints "null".
        System.err.println("FATAL: " + aObject.toString());
    }

    public static void logErrorWithTrace(Object aObject, Throwable throwable) {
        // Output order: the caller's stack, the "ERROR:" line, then the throwable's own trace.
        logError(aObject);
        throwable.printStackTrace(System.err);
    }

    public static void logError(Object _object) {
        Thread.dumpStack();
        System.err.println("ERROR: " + _object.toString());
    }

    /** Debug output is written only while GlobalFlags.debugEnabled is set. */
    public static boolean isDebugEnabled() {
        return de.telnetec.GlobalFlags.debugEnabled;
    }

    public static boolean isEnabled() {
        return isDebugEnabled();
    }

    public static void debug(Object aObject) {
        if (isDebugEnabled())
            System.err.println("DEBUG: " + aObject);
    }

    public static void info(Object aObject) {
        System.err.println("INFO: " + aObject);
    }

    public static void warn(Object aObject) {
        System.err.println("WARN: " + aObject);
    }

    public static void error(Object aObject) {
        logError(aObject);
    }

    /**
     * Gives the same output as logErrorWithTrace.
     */
    public static void error(Object aObject, Throwable throwable) {
        logError(aObject);
        throwable.printStackTrace(System.err);
    }

    public static void reportError(Object aObject, Throwable throwable) {
        error(aObject, throwable);
    }
}
