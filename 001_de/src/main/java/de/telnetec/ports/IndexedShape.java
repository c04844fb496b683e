package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * Pooled draw command that asks the renderer to draw shape number index at the given scale.
 */
public class IndexedShape extends DrawCommand {
	private int index;
	private double scale;

	@Override
	public int getTypeId() {
		return 701;
	}
	
	
	/**
	 * Instances are reused; do not touch one after recycle.
	 */
	private static CommandPool pool = new CommandPool(
			new IndexedShapeFactory());

	
	@Override
	public void recycle() {
		pool.release(this);
	}


	@Override
	public void draw(Graphics2D g, CommandRenderer ctx) {
		ctx.drawIndexed(g, index, scale);
	}

	public static IndexedShape create(int index, double scale) {
		IndexedShape s = (IndexedShape) pool.obtain();
		s.setup(index, scale);
		return s;
	}

	public void setup(int index, double scale) {
		this.index = index;
		this.scale = scale;
	}

	@Override
	public DrawCommand copy() {
		// Returns another pooled instance with the same values, not this one.
		return create(index, scale);
	}

	@Override
	public void copyFrom(DrawCommand other) {
		// other must be an IndexedShape, or the cast throws.
		IndexedShape s = (IndexedShape) other;
		setup(s.index, s.scale);
	}
}
