package app;

/**
 * Marks a node of the construction (an algorithm). It declares nothing: no caller calls
 * anything through this type.
 */
public interface Node {
}
