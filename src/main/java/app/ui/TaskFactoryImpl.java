/*
 * JobFactory that returns a new ActionJob built with byte 0 for each request.
 */
package app.ui;

final class TaskFactoryImpl implements JobFactory
{
	@Override
	public final Task create() {
		return new ActionJob ((byte) 0);
	}
}
