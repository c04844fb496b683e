package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * Behaves exactly like BasePort; only the type differs.
 */
public abstract class PointElementView extends BasePort {

	public PointElementView(PGElement src, ViewPort dest) {
		super(src, dest);
		
	}

	
}
