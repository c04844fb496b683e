package app.replay;

/**
 * One shared logger; forName ignores its argument, and get returns that same instance.
 */
public class Log extends BaseLog {

    private static Log instance = new Log();
    
    
    // every name shares the same instance
    public static final Log forName(String some) {
        return instance;
    }
    
    public static Log get() {
        return instance;
    }
}
