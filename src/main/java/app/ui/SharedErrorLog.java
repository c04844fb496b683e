package app.ui;

/**
 * A single instance is created when the class loads. Both getters return that same object.
 */
public final class SharedErrorLog extends ErrorLog {
    private static SharedErrorLog instance = new SharedErrorLog();

    public static final SharedErrorLog getInstance() {
        return instance;
    }

    public static SharedErrorLog getSharedInstance() {
        return instance;
    }

    public final void logWarning(Object message, Throwable t) {
        System.err.println("WARNING: " + message);
        t.printStackTrace(System.err);
    }

    public static void logWarning(Object message) {
        warn(message);
    }

    // The names some views' class initialisers fetch the shared log by (the same as getInstance).

    public static SharedErrorLog ensureInitialized() {
        return instance;
    }

    public static SharedErrorLog ensureLoaded() {
        return instance;
    }

    public static SharedErrorLog init() {
        return instance;
    }

    /** A trace message (ComponentAdder): written like debug output, only while debugging is on. */
    public final void log(Object message) {
        debug(message);
    }
}
