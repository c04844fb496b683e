/*
 * A pooled drawing command that stores an index and a scale and draws by passing both to
 * ctx.drawIndexed. create takes an instance from a static pool and sets its values. release runs
 * the base release and then returns the instance to the pool, where a later create can hand it out
 * again.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public class IndexedShape extends PortCommand {
	private int index;
	private double scale;

	@Override
	public int getType() {
		return 701;
	}
	
	
	private static ObjectPool pool = new ObjectPool(
			new IndexedShapeFactory());

	
	@Override
	public void release() {
		super.release();
		pool.release(this);
	}


	@Override
	public void draw(Graphics2D g, PortDelegate ctx) {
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
	public PortCommand copyCommand() {
		return create(index, scale);
	}

	@Override
	public void copyFrom(PortCommand other) {
		IndexedShape s = (IndexedShape) other;
		setup(s.index, s.scale);
	}
}
