package common;

/**
 * One argument of a function text (TrFunction). It declares nothing: no caller calls anything
 * through this type.
 */
public interface FunctionArgument {
}
