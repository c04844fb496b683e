/*
 * The factory the event pool calls to make new PooledTuioEvent instances.
 */
package app.ui;

final class PooledEventFactory implements JobFactory {
    @Override
    public final Task create() {
        return new PooledTuioEvent();
    }
}
