/*
 * An abstract mouse mode for freehand strokes. As an attribute holder it exposes two buttons and
 * one check control per stroke kind, and ticking a control adds that kind to the selected set.
 * setSelectedStrokes binds each selected kind to the current StrokeSet, passes double-click timing
 * to the dragger, and collects their distinct analyzers. A press goes to the first handler that
 * accepts it, the dragger before the stroke handler. A move drives the drag, and a click releases
 * it and, outside debug mode, runs an AnalysisTask on a new thread. Subclasses supply the stroke
 * kinds, flags and painters.
 */
package de.telnetec.strokes;

import app.ui.AnalysatorPreview;
import app.ui.AttributeHolder;
import app.ui.BooleanControl;
import app.ui.ButtonControl;
import app.ui.AttributeKey;
import app.ui.Dialogs;
import app.ui.LoadException;
import app.ui.SharedErrorLog;
import app.ui.SelectTool;
import app.ui.LayoutHelper;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;
import java.util.Vector;

public abstract class StrokeTool extends BaseMode implements AttributeHolder {
	private static final SharedErrorLog logger = SharedErrorLog.getInstance();
	/**
	 * renewStrokeSet replaces this set and disposes the old one first.
	 */
	StrokeSet strokeList;
	private StrokePainter[] painters;
	private StrokeAnalyzer[] analyzers;
	private Vector selectedStrokes = new Vector();
	AnalysatorPreview preview = new AnalysatorPreview(this);
	protected ChangeTracker tracker;

	private PGElement hoverElement;

	private ViewPort drawingContext;
	private ElementDragger dragger = new ElementDragger();
	/**
	 * The dragger comes first, so a press on a selected element drags it instead of starting a
	 * stroke.
	 */
	private ScribbleHandler[] handlers = { dragger, new StrokeHandler(this)};
	private ScribbleHandler activeHandler;

	private Stroke2 primaryStroke;
	private String mode;
	private boolean debugMode;

	public final int getLevel() {
		return 2;
	}

	private Vector menuItems;

	private Stroke2[] strokeTypes;

	/**
	 * The ids 203 and 217 are the ones loadAttribute and getAttributeValue switch on.
	 */
	private static AttributeKey showInspectorButton = new ButtonControl(
			0, 4, 0, 203, "inspector.show.scribble.inspector.buttontext", null);

	private static AttributeKey strokeSaveButton = new ButtonControl(
			8, 51, 0, 217, "inspector.scribble.saveconfig.buttontext", null);

	public final Vector getAttributes() {
		return menuItems;
	}

	public final void loadAttribute(AttributeKey type, Value value)
			throws LoadException, UnsupportedAttributeException {

		switch (type.getId()) {
			case 203:
				StrokeInspector.forDispatcher(dispatcher).show();
				return;
			case 217:
				StrokeInspector.forDispatcher(dispatcher).storeConfig();
				Dialogs.showText("scribble.config.save.title",
						"scribble.config.save.message", 1);
				return;
			default:
				Stroke2 s = findStroke(type);
				if (s != null) {
					if (value.asBoolean()) {
						// A new Vector is built instead of editing the current one, because
						// setSelectedStrokes hands both the old and the new set to the tracker.
						if (!selectedStrokes.contains(s)) {
							Vector vec = new Vector();
							vec.addAll(selectedStrokes);
							vec.add(s);
							setSelectedStrokes(vec);
						}
					} else {
						if (selectedStrokes.contains(s)) {
							Vector vec = new Vector();
							vec.addAll(selectedStrokes);
							vec.remove(s);
							setSelectedStrokes(vec);
						}
					}
				} else
					throw new UnsupportedAttributeException(this, type, value);
		}
	}

	/**
	 * A linear search by id that returns null when no kind matches. strokeTypes is filled in
	 * onActivate and is null before that.
	 */
	private Stroke2 findStroke(AttributeKey type) {
		Stroke2 s = null;
		for (Stroke2 stroke : strokeTypes) {
			if (stroke.getId() == type.getId()) {
				s = stroke;
				break;
			}
		}
		return s;
	}

	public final Object getAttributeValue(AttributeKey type,
			CoordinateFormat format) throws UnsupportedAttributeException {

		// The two button ids always report true; the id of a stroke kind reports whether that kind
		// is selected.
		switch (type.getId()) {
			case 203:
				return Boolean.TRUE;
			case 217:
				return Boolean.TRUE;
			default:
				Stroke2 s = findStroke(type);
				if (s != null) {
					return selectedStrokes.contains(s);
				}
				throw new UnsupportedAttributeException(this, type, null);
		}
	}

	public final AttributeHolder[] getChildren() {
		return NO_CHILDREN;
	}

	public final Stroke2 getPrimaryStroke() {
		return primaryStroke;
	}

	/**
	 * A kind is chosen only if its rank is above 0, and a tie keeps the earlier kind. Ranks 3, 5,
	 * 5 pick the first 5, and ranks all 0 or below leave null.
	 */
	public final void choosePrimaryStroke() {
		int bestRank = 0;
		Stroke2 bestTool = null;

		for (Object selectedStroke : selectedStrokes) {
			Stroke2 tool = (Stroke2) selectedStroke;
			int rank = tool.getPriority();

			if (rank > bestRank) {
				bestRank = rank;
				bestTool = tool;
			}
		}

		primaryStroke = bestTool;
	}

	private void drawStrokes(ViewPort dc) {

		// Clearing first keeps a redraw from adding the preview a second time.
		removeOverlays(dc);

		for (StrokePainter s : painters) {
			s.attachTo(strokeList);
			dc.addDrawable(s);
		}

		dc.addDrawable(preview);
	}

	private void removeOverlays(ViewPort vp) {
		StrokePainter[] handles = createHandles();
		for (StrokePainter handle : handles) {
			vp.removeDrawable(handle);
		}
		vp.removeDrawable(preview);
	}


	public final void setSegments(StrokePainter[] segments) {
		painters = segments;
		// A context is remembered only after a click in debug mode, and setSelectedStrokes clears
		// it.
		if (drawingContext != null) {
			drawStrokes(drawingContext);
			drawingContext.invalidate();
			drawingContext.repaint();
		}
	}

	public final void setSelectedStrokes(Vector vec) {

		// The tracker must see the old selection before the field is replaced.
		tracker.selectionChanged(selectedStrokes, vec);

		selectedStrokes = vec;
		// Timing is cleared and then set only by a kind named SelectA; if several have that name,
		// the last one wins.
		dragger.setTiming(null);

		for (Object aVec : vec) {
			Stroke2 tool = (Stroke2) aVec;
			tool.setContext(strokeList);
			if (tool.getKind().equals("SelectA")) {
				dragger.setTiming((SelectTool) tool);
			}
		}

		drawingContext = null;
		Vector analyzerList = new Vector();

		for (Object aVec : vec) {
			Stroke2 s = (Stroke2) aVec;
			StrokeAnalyzer[] strokeAnalyzers = s.getPainters();

			// Duplicates are skipped by contains and first-seen order is kept. Kinds with
			// analyzers [A,B] and [B,C] give [A,B,C].
			for (StrokeAnalyzer analyzer : strokeAnalyzers) {
				if (!analyzerList.contains(analyzer)) {
					analyzerList.addElement(analyzer);
				}
			}
		}

		StrokeAnalyzer[] analyzerArray = new StrokeAnalyzer[analyzerList.size()];

		for (int i = 0; i < analyzerList.size(); i++) {
			analyzerArray[i] = (StrokeAnalyzer) analyzerList.elementAt(i);
		}

		analyzers = analyzerArray;
	}

	public final Vector getSelectedStrokes() {
		return selectedStrokes;
	}

	final StrokeSet getStrokeSet() {
		return strokeList;
	}

	/**
	 * The selected kinds are rebound and the painters re-added before each analyzer prepares on
	 * the new set. This uses the analyzers array that setSelectedStrokes built.
	 */
	final void renewStrokeSet(ViewPort dc) {
		if (strokeList != null) {
			strokeList.dispose();
		}

		strokeList = new StrokeSet(dc);


		for (Object selectedStroke : selectedStrokes) {
			Stroke2 s = (Stroke2) selectedStroke;
			s.setContext(strokeList);
		}

		drawStrokes(dc);

		for (StrokeAnalyzer analyzer : analyzers) {
			analyzer.prepare(strokeList);
		}
	}

	public final void saveConfig() {
		preview.requestAnalysis(dispatcher);
	}

	final Dispatcher getContext() {
		return dispatcher;
	}

	public final void bind(Dispatcher context) {
		super.setPort(context);

		Stroke2[] p = createStrokes();
		for (Stroke2 stroke : p) {
			stroke.attach(context);
		}
	}

	public final void onMousePressed(MouseEvent e, Vec v, ViewPort dc) {
		activeHandler = null;
		// If no handler accepts the press, activeHandler stays null when press is called.
		for (ScribbleHandler mh : handlers) {
			if (mh.accepts(e, dc)) {
				activeHandler = mh;
				break;
			}
		}
		activeHandler.press(e, v, dc, dispatcher);
	}

	public final void onMouseClicked(MouseEvent e, Vec v, ViewPort dc) {
		activeHandler.release(e, v, dc);

		// Debug mode leaves the strokes on screen and keeps dc for setSegments, with no analysis.
		if (debugMode) {
			drawingContext = dc;
			return;
		}

		for (StrokePainter s : painters) {
			dc.removeDrawable(s);
		}

		// Analysis runs on its own thread, so the event thread returns right away.
		new Thread(new AnalysisTask(this, strokeList, dc)).start();
	}

	public final void onMouseMoved(MouseEvent e, Vec v, ViewPort dc) {
		activeHandler.drag(e, v);
	}

	public final void onMouseReleased(MouseEvent e, Vec v, ViewPort dc) {
	}

	public final void onMouseDragged(MouseEvent e, Vec v, ViewPort dc) {
		int y = e.getY();
		BasePort dr = dc.getDrawableNear(e.getX(), y);
		// When the pointer leaves the previous hover element, that element's internal flag is
		// cleared. The new element gets the flag only when it is not selected, and the display is
		// updated after each change.
		if (hoverElement != null && (dr == null || (hoverElement != dr.element))) {
			hoverElement.setInternal(false);
			Dispatcher.displayUpdater.update(dispatcher);
		}

		if (dr != null) {
			hoverElement = dr.element;
		} else {
			hoverElement = null;
		}

		if (hoverElement != null) {
			hoverElement.setInternal(!hoverElement.isSelected());
			Dispatcher.displayUpdater.update(dispatcher);
		}
	}

	public final void onActivate() {
		super.onActivate();

		// Built on the first activation only; later activations reuse the same controls.
		if (menuItems == null) {
			menuItems = new Vector();
			menuItems.add(showInspectorButton);
			menuItems.add(strokeSaveButton);

			strokeTypes = createStrokes();
			for (int i = 0; i < strokeTypes.length; i++) {
				Stroke2 stroke = strokeTypes[i];
				// Each control carries its stroke kind's id, which findStroke matches when the
				// control is toggled.
				BooleanControl item = new BooleanControl(8, 50, i, stroke.getId());


				menuItems.add(item);
			}
		}

		// mode comes from setArgument and must be set before activation; only "debug", in any
		// case, turns debug mode on.
		debugMode = mode.toLowerCase().equals("debug");

		// The remaining setup runs on the AWT thread through ScribbleRunner.
		LayoutHelper.invokeOnAwt(new ScribbleRunner(this));
	}

	public final void onDeactivate() {
		super.onDeactivate();

		if (drawingContext != null) {
			removeOverlays(drawingContext);
		}

		if (tracker != null) {
			ChangeTracker current = tracker;
		}
	}

	public final Class getArgumentType() {
		return String.class;
	}

	public final void setArgument(Object argument) {
		mode = (String) argument;
	}

	public final String getDescription() {
		// For example, the class name followed by "(debug)", or by "()" when no argument was set.
		return getClass().getName() + "(" + ((mode != null) ? mode : "") + ")";
	}


	abstract Stroke2[] createStrokes();
	abstract boolean[] createFlags();
	abstract StrokePainter[] createHandles();
	abstract boolean[] createFlagsQ();
}
