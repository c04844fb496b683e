package common;

/**
 * The context a TypedValue keeps for its compiled expression. It declares nothing: no caller
 * calls anything through this type.
 */
public interface EvalContext {
}
