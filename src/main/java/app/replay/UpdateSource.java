package app.replay;

/**
 * An object whose changes are reported to UpdateListeners.
 */
public interface UpdateSource {
}
