package de.telnetec.ports;

import app.ui.ColorUtil;
import app.ui.DeleteMenuItem;
import app.ui.ElementCheckItem;
import app.ui.Preferences;
import app.ui.VisibilityMenu;
import de.telnetec.actions.CommandAction;
import de.telnetec.api.DrawBuffer;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vector2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Drawable view of one element. `element` is the element it belongs to. `target` is the view whose
 * selection and highlight decide painting. `drawAs` and `runAs` point `target` at another element
 * only while they run.
 */
public abstract class BasePort implements ViewListener {

	public PGElement element;
	public PGElement target;

	public BasePort ghost = null;
	ViewPort drawing;
	/** the port under the name some views read it by: the same object */
	ViewPort view;
	public boolean enabled = true;
	public boolean hidden = false;
	public boolean isGhost = false;
	public int age = 0;
	public double alpha = 1;
	public boolean dirty = false;

	DrawBuffer normalGraphic = new DrawBuffer();
	DrawBuffer overGraphic = new DrawBuffer();

	private TrailContext trail;

	private int tick = -1;
	private LinkedList history = new LinkedList();

	Rectangle2D bounds = new Rectangle2D.Double();

	protected BasePort(PGElement element, ViewPort drawing) {
		this.element = element;
		this.target = element;
		this.drawing = drawing;
		this.view = drawing;
		trail = new TrailContext(drawing.getInspector());
	}

	public void dispose() {
		// Two swaps release both command lists of a buffer.
		normalGraphic.swapBuffers();
		normalGraphic.swapBuffers();
		overGraphic.swapBuffers();
		overGraphic.swapBuffers();
		while (!history.isEmpty()) {
			DrawBuffer g = (DrawBuffer) history.removeFirst();
			g.swapBuffers();
			g.swapBuffers();
		}
		element = null;
	}

	public void unlink() {
		if (element.getScribble() != null)
			element.getScribble().remove((ViewListener) this);
	}

	/**
	 * Keeps `target` and `element` on the same object. Callers that need them to differ must use
	 * `drawAs` or `runAs`.
	 */
	public final void setTarget(PGElement element) {
		target = element;
		this.element = target;
	}

	public final boolean isElementVisible() {
		return element.isVisible();
	}

	/**
	 * Paints only a selected or highlighted target, and never a ghost.
	 */
	protected final boolean isPaintable() {
		if (!target.isSelected() && !target.isHighlighted())
			return false;
		if (isGhost)
			return false;
		return true;
	}

	protected final boolean isTargetShowing() {
		if (!target.isSelected() && !target.isHighlighted())
			return false;
		return true;
	}

	protected final boolean isElementShowing() {
		if (!element.isSelected() && !element.isHighlighted())
			return false;
		return true;
	}

	private Color fadeGhost(Color c) {
		if (isGhost) {
			// Ghost alpha falls off with the cube of the remaining life, clamped at zero. With
			// trace length 10 and age 5, t is 0.5 and the alpha factor is 0.125. From age 10 on,
			// the ghost is fully transparent.
			double t = 1
					- ((double) age / ((double) element.getTraceLength()));

			if (t < 0) {
				t = 0;
			}

			return ColorUtil.fadeAlpha(c, t * t * t);
		}
		return c;
	}

	public void paintNormal(Graphics2D g) {
		normalGraphic.renderTo(drawing.getInspector(), g);
	}

	/**
	 * Reuses the linked ghost port if there is one and drops this port's reference to it, so only
	 * the caller owns it. Otherwise a fresh drawable is created for the element.
	 */
	public BasePort copy() {
		BasePort ret;
		if (ghost != null) {
			ret = ghost;
			ghost = null;
			ret.dirty = false;
		} else {
			ret = drawing.createDrawable(element);
		}
		return ret;
	}

	/**
	 * Two trace modes. Animated ports keep a list of their own past snapshots. Other ports, unless
	 * they are ghosts, spawn a separate ghost port every trace interval.
	 */
	public final void tickHistory() {
		if (isAnimated()) {
			if (element.isTracing() && element.getTraceLength() > 0) {
				tick++;
				// `tick` starts at -1, so the first call records a snapshot at once. The trace
				// interval must be nonzero, or the integer modulo throws.
				if ((tick % element.getTraceInterval()) == 0) {

					if (advanceCounter()) {
						apply();
					}

					// Drops the oldest snapshots when the trace length has been lowered since the
					// last tick.
					while (history.size() > element.getTraceLength()) {
						DrawBuffer g = (DrawBuffer) history.removeFirst();
						g.swapBuffers();
					}

					// Below the cap a copy is appended. At the cap the oldest buffer is
					// overwritten and moved to the end. For example, with length 3 and a full
					// list, the oldest entry becomes the newest and the size stays 3.
					if (history.size() < element.getTraceLength()) {
						history.add(normalGraphic.copy());
					} else {
						DrawBuffer g = (DrawBuffer) history.removeFirst();
						g.copyFrom(normalGraphic);
						history.add(g);
					}
				}
			} else {
				// Tracing off, or a trace length of zero, empties the whole history.
				while (!history.isEmpty()) {
					DrawBuffer g = (DrawBuffer) history.removeFirst();
					g.swapBuffers();
				}
			}
		} else {
			if (!isGhost) {
				if (element.isTracing()
						&& ((drawing.frameCounter % element.getTraceInterval()) == 0)) {
					// The ghost shares this element, links back through `ghost`, and starts at age
					// 0 with full alpha. It is only enabled if the element is.
					BasePort dc = copy();
					dc.element = element;
					dc.isGhost = true;
					dc.ghost = this;
					dc.apply();
					dc.enabled &= element.showing;
					dc.age = 0;
					dc.alpha = 1;
					drawing.objects.add(dc);
				}
			}
		}
	}

	protected boolean isAnimated() {
		return false;
	}

	public Color getElementColor() {

		return element.getColor();
	}

	public Color getDefaultPaintColor() {
		return Color.black;
	}

	public Color getBackgroundColor() {
		return fadeGhost(drawing.background.fillColor(element.getEffectiveAlpha(element
				.getAppearance())));

	}

	public final Color getColor() {
		return fadeGhost(getElementColor());
	}

	public final Color getDefaultColor() {
		return fadeGhost(getDefaultPaintColor());
	}

	public final Color getTransformedColor() {
		ColorInfo props = element.getAppearance();
		return fadeGhost(element.getFillColorFor(props, drawing
				.getBackgroundSettings()));
	}

	public void paintOverlay(Graphics2D g) {
		overGraphic.renderTo(drawing.getInspector(), g);
	}

	public void onEnter() {
	}

	public void onExit() {

	}

	public void paint(Graphics2D g) {
		paintNormal(g);
	}

	public boolean isHit(int x, int y) {
		return hits(x, y);
	}

	/**
	 * True if the picture of the element covers the pixel (x, y); views that can be picked
	 * override it.
	 */
	public boolean hits(int x, int y) {
		return false;
	}

	public boolean isHitSecondary(int x, int y) {
		return false;
	}

	public boolean hasHit(int x, int y) {
		return isHit(x, y);
	}

	public boolean isHitWith(int x, int y, boolean primary) {
		return isHit(x, y);
	}

	boolean isPlayable() {
		boolean playable = element.getAppearance().getSize() > drawing.fineDragSpeed
				&& element.active && element.isVisible() && element.showing;
		return playable;
	}

	/**
	 * A shown element needs a size above `fineDragSpeed`. A hidden one counts only while
	 * `dragSpeed` is negative. Both cases also require `active`.
	 */
	final boolean isActive() {
		return ((element.isShown() && element.getAppearance().getSize() > drawing.fineDragSpeed)
				|| (!element.isShown() && drawing.dragSpeed < 0))
				&& element.active;
	}

	protected boolean isElementOn() {
		return element.active;
	}

	public final ViewPort getDrawing() {
		return drawing;
	}

	public int getDepth() {
		return 0;
	}

	public abstract void apply();

	public void onDrag(int dx, int dy) {
	}

	public void onMove(int x, int y) {

	}

	public void populateMenu(JMenuItem item, Dispatcher view) {
		StringBuffer buf = new StringBuffer(20);
		buf.append(element.name);
		buf.append("=");
		buf.append(element.algorithm.getName());
		buf.append("(");
		buf.append(element.algorithm.describe(view.eventHandler));
		buf.append(")");
		item.setText(buf.toString());
		item.setName(buf.toString());
		item.add(new ElementCheckItem(element, view));
		item.add(new VisibilityMenu(element, view));
		item.add(new DeleteMenuItem(element, view));
		// The inspect entry is added only when the preferences are not sandboxed.
		if (!Preferences.isSandboxed()) {
			Vector elements = new Vector(1);
			elements.add(element);
			addInspectItem(view, item, elements, drawing);
		}
	}

	public static void addInspectItem(final Dispatcher dispatcher,
			JComponent item, Vector elements, ViewPort view) {
		// Takes the first action registered as "actions.Inspect()". At least one must exist, or
		// indexing the empty result throws.
		CommandAction action = (CommandAction) dispatcher.menuBuilder
				.findActions("actions.Inspect()", false)[0];
		JMenuItem it = action.createMenuItem(view);
		it.addActionListener(new InspectListener(dispatcher, elements));
		item.add(it);
	}

	public Vector2 pointAt(int x, int y) {
		return null;
	}

	private int lastVariableCount;

	void setSavedCount(int newCount) {
		lastVariableCount = newCount;
	}

	/**
	 * Checks against the previously saved variable count before storing the new one. Swapping
	 * these steps would always compare against the current count.
	 */
	public boolean advanceCounter() {

		boolean reapply = element.needsRedraw(lastVariableCount);
		setSavedCount(element.algorithm.getVariableCount());
		return reapply;
	}

	/**
	 * History is ordered oldest first, so indices count down. Three snapshots get 3, 2, 1, and the
	 * newest gets 1.
	 */
	public final void paintHistory(Graphics2D g2) {
		int trace = history.size();
		trail.setLength(element.getTraceLength());
		trail.setScale(element.getTraceScale());
		for (DrawBuffer h : ((LinkedList<DrawBuffer>) history)) {
			trail.setIndex(trace--);
			h.renderTo(trail, g2);
		}

	}

	public boolean isHitMove(int x, int y) {
		return false;
	}

	public boolean canDragOut() {
		return false;
	}

	public void onRelease() {
	}

	public boolean canConnect(Vector2 point, Vector2 dir) {
		return false;
	}

	public boolean canEditTarget() {
		return false;
	}

	/**
	 * Temporarily paints with the child as target and the child's appearance, then puts both back.
	 */
	public final void drawAs(Graphics2D g2, PGElement child) {
		PGElement oldtarget = target;
		target = child;
		ColorInfo cp = element.getAppearance();
		element.appearance = child.getAppearance();
		paintNormal(g2);
		target = oldtarget;
		element.appearance = cp;
	}

	public final void runAs(PGElement child) {
		PGElement oldtarget = target;
		target = child;
		ColorInfo cp = element.getAppearance();
		element.appearance = child.getAppearance();
		apply();
		target = oldtarget;
		element.appearance = cp;
	}
	// ---- members the ports and layers ask every view for ----

	/** the place of the view among the four sub-layers of its layer (0 lowest) */
	public int getPriority() {
		return 0;
	}

	public int getSubLayer() {
		return getPriority() & 3;
	}

	/** the first recording of the view's drawing */
	public void initialize() {
		apply();
	}

	/** paints the trace of the element */
	public final void drawTrace(Graphics2D g) {
		paintHistory(g);
	}

	/** Same as populateMenu (the popup mode's name). */
	public final void fillMenu(JMenuItem item, Dispatcher view) {
		populateMenu(item, view);
	}

	/** Same as onMove (the move tool's name for the start of a label drag). */
	public final void startDrag(int x, int y) {
		onMove(x, y);
	}

	/**
	 * The screen point a drag at (x, y) snaps to, or null: a point snaps to where it is drawn, the
	 * other elements to the point pointAt finds on them.
	 */
	public final Vector2 getSnapPoint(int x, int y) {
		if (element instanceof de.telnetec.geometry.PointElement) {
			Vector2 at = new Vector2();
			return drawing.hitTest(((de.telnetec.geometry.PointElement) element).position, at) ? at : null;
		}
		return pointAt(x, y);
	}

	/** Same as isHitMove: whether the port itself consumes a release at (x, y). */
	public final boolean handleRelease(int x, int y) {
		return isHitMove(x, y);
	}

	/** the fill colour of the element as the port's colour table mixes it, not faded (001 name) */
	public Color getFillColor() {
		return element.getFillColorFor(element.getAppearance(), drawing.getBackgroundSettings());
	}

	/** the outline colour of the view: the element's colour, faded like getColor (001 icon views) */
	public Color getLineColor() {
		return getColor();
	}

	// ---- the names the ports and views use

	/** whether the port must be released when its view is disposed; plain views hold nothing */
	public boolean needsFullRedraw() {
		return false;
	}

	/** the target is selected or highlighted */
	public boolean isSelected() {
		return isTargetShowing();
	}

	public boolean isHighlighted() {
		return target.isHighlighted();
	}

	/** the opacity the view draws the element with */
	public double getOpacity() {
		return element.getAppearance().getOpacity();
	}

	/** whether the view draws anything: set when the view takes the element's state over */
	protected boolean visible;

	/** the colour the element's label is drawn in */
	public Color getLabelColor() {
		return element.getAppearance().getTextColor();
	}
}
