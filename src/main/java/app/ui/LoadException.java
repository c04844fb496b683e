/*
 * Checked exception for a value an attribute holder cannot load.
 */
package app.ui;

public final class LoadException extends Exception
{
    public LoadException (final String msg)
    {
        super (msg);
    }
}
