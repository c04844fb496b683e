package app.ui;

/**
 * Each method prints the calling stack and then the message to standard error. A null message
 * object throws.
 */
public class ErrorLog {
    public static void logFatal(Object aObject) {
        Thread.dumpStack();
        System.err.println("FATAL: " + aObject.toString());
    }

    /**
     * Prints the message and the caller stack first, then the throwable's own trace.
     */
    public final void logErrorWithTrace(Object aObject, Throwable throwable) {
        logError(aObject);
        throwable.printStackTrace(System.err);
    }

    public static void logError(Object _object) {
        Thread.dumpStack();
        System.err.println("ERROR: " + _object.toString());
    }
}
