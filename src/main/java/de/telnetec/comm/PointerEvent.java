package de.telnetec.comm;

import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

/**
 * A mouse event on a view together with the world point under it and the mode that handled it.
 * Its line in a capture file holds all that CaptureReplayer needs to dispatch it again.
 */
public final class PointerEvent extends CinderellaEvent {

	public MouseEvent mouseEvent;
	/** the mouse position in world coordinates */
	public Vec point;
	public ViewPort port;

	/**
	 * Rebuilds an event read from a capture file.
	 */
	public PointerEvent(Dispatcher app, ViewPort port, int id, int modifiers, int x, int y,
			int clickcount, boolean popup, String type, String mode,
			double xr, double xi, double yr, double yi, double zr, double zi) {
		super(app, type);
		this.port = port;
		this.modeID = mode;
		this.mouseEvent = new MouseEvent(port, id, when, modifiers, x, y, clickcount, popup);
		this.point = new Vec();
		point.xRe = xr;
		point.xIm = xi;
		point.yRe = yr;
		point.yIm = yi;
		point.zRe = zr;
		point.zIm = zi;
	}

	/**
	 * Records an event as it is dispatched; the point is copied, since the caller reuses it.
	 */
	public PointerEvent(Dispatcher app, String type, BaseMode mode, Vec point, ViewPort port,
			MouseEvent e) {
		super(app, type);
		this.port = port;
		this.modeID = mode.getSignature();
		this.mouseEvent = e;
		this.when = e.getWhen();
		this.point = new Vec(point);
	}

	public String toString() {
		MouseEvent e = mouseEvent;
		return "type=" + type + ";mode=" + modeID + ";port=" + (port == null ? null : port.getClassName())
				+ ";x=" + e.getX() + ";y=" + e.getY() + ";clickcount=" + e.getClickCount()
				+ ";popuptrigger=" + e.isPopupTrigger() + ";modifiers=" + e.getModifiers()
				+ ";when=" + when + ";id=" + e.getID()
				+ ";xr=" + point.xRe + ";xi=" + point.xIm + ";yr=" + point.yRe
				+ ";yi=" + point.yIm + ";zr=" + point.zRe + ";zi=" + point.zIm;
	}
}
