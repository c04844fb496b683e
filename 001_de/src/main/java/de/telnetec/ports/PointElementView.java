package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * Behaves exactly like ElementView; only the type differs.
 */
public class PointElementView extends ElementView {

	public PointElementView(PGElement src, DrawContext dest) {
		super(src, dest);
		
	}

	
}
