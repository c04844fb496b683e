package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * Behaves exactly like BasePort; only the type differs.
 */
public abstract class BasicElementView extends BasePort {

	public BasicElementView(PGElement src, ViewPort dest) {
		super(src, dest);
		
	}

}
