package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * Behaves exactly like ElementView; only the type differs.
 */
public class BasicElementView extends ElementView {

	public BasicElementView(PGElement src, DrawContext dest) {
		super(src, dest);
		
	}

}
