package app.ui;

import de.telnetec.animations.Scribbles;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortInfo;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke2;
import de.telnetec.strokes.StrokeSet;

import java.util.Vector;

/*
 * Base class for the gesture-based tools.
 * Provides stroke storage, listener management, and
 * shared element creation logic.
 */
public abstract class BaseTool implements Stroke2 {

    /**
     * Set through setStroke. evaluateHit and activate in subclasses read currentStroke from it, so
     * it must be set before either runs.
     */
    protected StrokeSet stroke;

    /** Shared attribute list (used by tools with no own attributes) */
    protected static Vector sharedList;

    private ListenerList listeners = new ListenerList();
    private String cachedName;

    static {
        // The superclass static block runs before any subclass one, so sharedList already exists
        // when a subclass copies it into its own list.
        SharedErrorLog.getInstance();
        sharedList = new Vector(1);
        new Vec(0.0, 0.0, 0.0);
    }

    // ── Listener management ─────────────────────────────────────────

    @Override
    public final void addListener(AttributeListener listener) {
        listeners.addListener(listener);
    }

    @Override
    public final void removeListener(AttributeListener listener) {
        listeners.removeListener(listener);
    }

    // ── Attribute stubs (always throw) ──────────────────────────────

    @Override
    public Vector getAttributes() {
        // Tools that add attributes override this, getAttributeValue and loadAttribute together,
        // since the defaults here reject every key.
        return sharedList;
    }

    @Override
    public void setAttribute(ValueEvent oldEvent, ValueEvent newEvent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setAttributeByName(String name, String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getAttributeValue(AttributeKey key, CoordinateFormat fmt)
            throws UnsupportedAttributeException {
        throw new UnsupportedAttributeException(this, key, null);
    }

    @Override
    public void loadAttribute(AttributeKey key, Value source)
            throws LoadException, UnsupportedAttributeException {
        throw new UnsupportedAttributeException(this, key, source);
    }

    // ── Context menu (always empty) ─────────────────────────────────

    @Override
    public final AttributeHolder[] getChildren() {
        return AttributeHolder.NO_CHILDREN;
    }

    // ── Stroke reference ────────────────────────────────────────────

    @Override
    public void setStroke(StrokeSet stroke) {
        this.stroke = stroke;
    }

    @Override
    public String getName() {
        // Keeps only the simple name, for example "app.ui.AreaTool" becomes "AreaTool". With no
        // '.' in the name, lastIndexOf gives -1 and the whole name is kept.
        if (cachedName == null) {
            cachedName = getClass().getName();
            cachedName = cachedName.substring(cachedName.lastIndexOf('.') + 1);
        }
        return cachedName;
    }

    // ── Shared: element creation ────────────────────────────────────

    /**
     * Returns the point element at the given screen coordinates,
     * registering it and giving it a scribble when needed.
     *
     * @param viewPort  the viewport to pick in
     * @param dispatcher the dispatcher managing construction
     * @param screenX   X screen coordinate
     * @param screenY   Y screen coordinate
     * @return the point element
     */
    protected static PointElement createElementAt(ViewPort viewPort,
            Dispatcher dispatcher, int screenX, int screenY) {
        // Clears the scene first, so hits from an earlier pick are not mixed into this one. The
        // picked element is cast to PointElement, so a pick of any other type throws
        // ClassCastException.
        dispatcher.scene.clear();
        viewPort.drawAt(dispatcher.scene, screenX, screenY);

        PointElement element;
        PGElement created = dispatcher.scene.createPoint(
                dispatcher.construction.getElementSet());

        // An element without an owner is not yet registered, so it is registered here. The
        // registered element is returned in its place.
        if (!dispatcher.construction.elements.contains(created)) {
            element = (PointElement) dispatcher.registerElement(created);
        } else {
            element = (PointElement) created;
        }

        // An existing scribble is kept. A new one is made only for elements that have none.
        if (element.getScribble() == null) {
            element.setScribbleAnimation(
                    Scribbles.create(
                            ((PortInfo) viewPort.getCamera()).type),
                    dispatcher);
        }

        return element;
    }

    // ── Port lifecycle ──────────────────────────────────────────────

    @Override
    public void attach(Dispatcher dispatcher) {
        // No-op by default; subclasses override as needed
    }
}
