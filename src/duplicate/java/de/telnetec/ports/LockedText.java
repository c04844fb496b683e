/*
 * A FloatingText whose isLocked override returns false, so it never reports itself as locked.
 */
package de.telnetec.ports;

import app.replay.FloatingText;

class LockedText extends FloatingText {

	LockedText(int x, int y, int wmax, int hmax, String title) {
		super(x, y, wmax, hmax, title);
	}

	@Override
	public boolean isLocked() {
		return false;
	}

}
