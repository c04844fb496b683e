/*
 * A base for port items with empty hooks that never report a hit, plus an owner that starts null
 * and a z-order that starts at 0.
 */
package de.telnetec.ports;

import java.awt.Graphics;

public class PortBase {
	public PortOwner owner;
	
	public void activate() {}
    public void deactivate() {}
    public void drawContent(Graphics g) {}
	public boolean contains(int x, int y) { return false; }

    public boolean isHit(int x, int y) { return false; }

    public int getZOrder() {
        return zOrder;
    }

    public void setOwner(PortOwner owner) {
        this.owner = owner;
    }

    public void setZOrder( int zOrder) {
		this.zOrder=zOrder;
	}

	public int zOrder = 0;
}
