package app.ui;

/**
 * A node of a parse tree. It declares nothing: no caller calls anything through this type.
 */
public interface AST
{
}
