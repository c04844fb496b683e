/*
 * Draws a grey box centred at the top of the view, holding the scribble the mode ranks dominant,
 * and applies that scribble's action once after attach. attach stores the dispatcher and raises a
 * flag. The next postDraw clears the flag whether or not a scribble is shown, so an attach made
 * while no scribble is dominant is dropped.
 */
package app.replay;

import de.telnetec.ports.Dispatcher;
import de.telnetec.strokes.ScribbleItem;
import de.telnetec.strokes.ScribbleMode;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * 
 * Handles the display of pending user actions initiated via shape recognition.
 * Expects a ScribbleMode that knows which user action is currently pending. 
 *
 * @see de.telnetec.strokes.ScribbleMode
 */
public class BestAnalysatorHinter implements de.telnetec.ports.PortOverlay {

	private static Log LOG = Log.forName("strokes.hinters.BestAnalysatorHinter");
	private ScribbleMode analysator;
	private static final Color background = new Color(150, 150, 150); 
	private static final Color border = new Color(0,0,0); 
	private boolean pending = false;
	private Dispatcher port;
	

	public BestAnalysatorHinter(ScribbleMode analyse) {
		this.analysator = analyse;
	}
	
	public void preDraw(Graphics2D g, de.telnetec.ports.ViewPort p) {
	}

	public void postDraw(Graphics2D g, de.telnetec.ports.ViewPort p) {
		ScribbleItem item = analysator.getDominantScribble();
		if (item != null) {
			LOG.debug("best analysator: "+item);
			// Centres the 49-pixel-wide box: a 500-wide view gives x = (500-49)/2 = 225.
			int x = (p.getWidth() - 49) / 2;
			g.setColor(background);
			g.fillRect(x, 0, 49, 34);
			// The item gets a 45x30 area inset 2 pixels inside the box.
			item.draw(g, x+2, 2, 45, 30);
			g.setColor(border);
			g.drawRect(x, 0, 49, 34);

			// Two more rectangles, offset by one pixel, thicken the outline.
			g.drawRect(x, 0, 48, 33);
			g.drawRect(x+1, 1, 48, 33);
			if (pending)
				item.attachTo(port, p);
		}
		if (pending)
			pending = false;
		
		
	}

	public void attach(Dispatcher port) {
		this.port = port;
		pending = true;
	}

}
