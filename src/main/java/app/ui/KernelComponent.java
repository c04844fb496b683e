package app.ui;

import de.telnetec.geometry.GeometryObserver;

/**
 * A kernel that keeps observers for the lifetime of its construction.
 */
public interface KernelComponent
{
	void addGeometryObserver(GeometryObserver observer);

	void removeGeometryObserver(GeometryObserver observer);
}
