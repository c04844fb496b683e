/*
 * Marker interface with no members; implementing it adds no methods.
 */
package app.ui;

public interface ScriptPlugin {}
