package app.replay;

/**
 * A hint handed to the input listeners and coordinate mappers of a view.
 */
public interface Hint {
}
