/*
 * An abstract Task base for pooled events that adds only a protected constructor.
 */
package app.ui;

public abstract class PooledEventBase extends Task {
    protected PooledEventBase() {
    }
}
