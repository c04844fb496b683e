/*
 * A BasePort view whose apply and paint overrides do nothing at all.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public class NoOpElementView extends BasePort {

	public NoOpElementView(PGElement src, ViewPort dest) {
		super(src, dest);
	}
	
	@Override
	public void apply() {
	
	}

	@Override
	public void paint(Graphics2D g) {	
	}

}
