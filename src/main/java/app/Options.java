package app;

/**
 * The options handed to Algorithm.applyOptions. It declares nothing: no caller calls anything
 * through this type.
 */
public interface Options {
}
