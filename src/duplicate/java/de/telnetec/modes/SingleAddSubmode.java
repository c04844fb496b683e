/*
 * Lets a press, drag and release place a point, and links it to the point of another instance that
 * is placing one at the same time. onPress creates a temporary point with the ElementPicker, shows
 * a preview layer and pairs with an unpartnered instance from the shared modes list. onDrag moves
 * the temporary point and the preview. onRelease replaces the temporary point with the picker's
 * result or a newly registered element, rewires the link's inputs and leaves the list. The modes
 * list is shared: the constructor adds the instance, onRelease removes it, and pairing casts every
 * entry to SingleAddSubmode.
 */
package de.telnetec.modes;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawingView;

import java.util.ArrayList;
import java.util.Iterator;

public class SingleAddSubmode implements Submode {
    private Dispatcher construction;

    private app.ui.ScriptPlugin owner;

    private de.telnetec.algorithms.ElementPicker builder = new de.telnetec.algorithms.ElementPicker();

    private de.telnetec.algorithms.Algorithm linkElement = null;

    private de.telnetec.geometry.PointElement currentElement;

    private PointPreview preview = new PointPreview();

    /**
     * Shared list of submodes that are still placing a point; used to find a partner.
     */
    private ArrayList modes;

    /**
     * Screen position of the current point, filled by view.hitTest; the partner reads it to
     * measure the distance between the two points.
     */
    private de.telnetec.math.Vector2 position = new de.telnetec.math.Vector2();

    /**
     * Set in both directions when pairing in onPress, so each instance of a pair can reach the
     * other's point and link.
     */
    private SingleAddSubmode partner;

    public SingleAddSubmode(Dispatcher c, app.ui.ScriptPlugin o, ArrayList modes) {
        construction = c;
        owner = null;
        this.modes = modes;
        modes.add(this);
    }

    @Override
    public final void onPress(de.telnetec.math.Vec e, DrawingView view,
            java.awt.Point p) {
        view.addLayer(preview);
        // Index 0 of the created elements is taken as the temporary point.
        currentElement = (de.telnetec.geometry.PointElement) builder
                .createElements(construction)[0];
        builder.setView(view);
        builder.setContext(construction);
        builder.moveTo(e);

        construction.addElement(currentElement);
        // The construction is reset after the point is added and before hitTest reads its
        // coordinates for the preview.
        construction.resetConstruction();
        view.hitTest(currentElement.coordinates, position);
        preview.setPosition(position.x, position.y, currentElement.coordinates);

        // pair with another submode that has no partner yet
        for (Iterator i = modes.iterator(); i.hasNext();) {
            // The loop does not break, so if several instances have no partner, the last one in
            // list order is chosen.
            SingleAddSubmode m = (SingleAddSubmode) i
                    .next();
            // The instance is itself in the list since its constructor, so it has to be excluded
            // here.
            if (m.partner == null
                    && m != this) {
                partner = m;
            }
        }
        if (partner != null) {
            partner.partner = this;

            // The value is the squared screen distance and is compared with 150 squared (22500).
            // For example, points at (0,0) and (90,120) give 8100 + 14400 = 22500, which is not
            // less, so a Join is used.
            double dx = (partner.position.x - position.x)
                    * (partner.position.x - position.x)
                    + (partner.position.y - position.y)
                    * (partner.position.y - position.y);
            // close points are linked by a segment, others by a join
            if (dx < 150 * 150)
                linkElement = new de.telnetec.algorithms.Segment();
            else
                linkElement = new de.telnetec.algorithms.Join();
            // Both instances of the pair hold the same link algorithm; onRelease relies on this to
            // tell which one releases first.
            partner.linkElement = linkElement;
            linkElement
                    .setInputs(new de.telnetec.geometry.PGElement[] {
                            partner.currentElement, currentElement });
            de.telnetec.geometry.PGElement[] link = linkElement
                    .createElements(construction);
            // The link outputs go into the construction at once, so the link is visible while both
            // points are still being dragged.
            for (int k = 0; k < link.length; ++k) {
                de.telnetec.geometry.PGElement l = link[k];
                construction.addElement(l);
            }
        }

        Dispatcher.displayUpdater.refresh(construction);
    }

    @Override
    public final void onDrag(de.telnetec.math.Vec e, DrawingView view,
            java.awt.Point p) {
        if (currentElement != null) {
            builder.moveTo(e);
            construction.resetConstruction();
            view.hitTest(currentElement.coordinates, position);
            preview.setPosition(position.x, position.y, currentElement.coordinates);
        }
        Dispatcher.displayUpdater.refresh(construction);
    }

    @Override
    public final void onRelease(de.telnetec.math.Vec e, DrawingView view,
            java.awt.Point p) {
        // Applies the release position through the drag path before the temporary point is
        // replaced.
        onDrag(e, view, p);
        de.telnetec.geometry.PGElement old;
        // The temporary point leaves the construction here; it is kept in old so its slot in the
        // link inputs can be found.
        construction.removeElement(currentElement);
        old = currentElement;

        de.telnetec.geometry.PGElement el = null;
        // A picker result is used as is, and el stays null. Otherwise a fresh element is picked,
        // given the default point colour and registered, and el holds what registerElement
        // returns.
        if (builder.hasResult())
            currentElement = builder.getResult();
        else {
            currentElement = (de.telnetec.geometry.PointElement) builder
                    .pickElement(construction.construction.getScope());
            currentElement.appearance = de.telnetec.ports.ColorInfo.defaultPoint;
            el = construction.registerElement(currentElement);
        }

        if (linkElement != null) {
            de.telnetec.geometry.PGElement newEls[] = linkElement.getInputs();
            de.telnetec.geometry.PGElement[] oldEls = linkElement.getOutputs();
            // Replaces whichever input slot holds this instance's temporary point. When the
            // builder had a result, el is null and the result goes into the slot.
            newEls[newEls[0] == old ? 0 : 1] = (el != null) ? el : currentElement;
            linkElement.setInputs(newEls);

            // The first of the pair to release still sees the shared link in its partner and skips
            // this block. Only the second release finds partner.linkElement null, lists the old
            // outputs and registers the rewired outputs.
            if (partner.linkElement == null) {
                de.telnetec.geometry.PGElement[] oell = oldEls;
                for (int i = 0, n = oell.length; i < n; i++) {
                    view.addElementToList(oell[i]);
                }

                de.telnetec.geometry.PGElement[] ell = linkElement
                        .getOutputs();
                for (int i = 0, n = ell.length; i < n; i++) {
                    de.telnetec.geometry.PGElement e2 = ell[i];
                    construction.registerElement( e2);
                }
            }
            linkElement = null;
        }

        // A history entry is added only when a new element was registered, not when the picker
        // supplied the result.
        if (el != null) {
            construction.history
                    .add((de.telnetec.geometry.UndoEntry) null);
        }
        view.removeLayer(preview);
        // Leaving the list keeps later presses from pairing with a finished instance.
        modes.remove(this);
        Dispatcher.displayUpdater.refresh(construction);
    }

    @Override
    public final void onKeyPressed(java.awt.event.KeyEvent k) {
    }

    @Override
    public final void onKeyReleased(java.awt.event.KeyEvent k) {
    }

    @Override
    public final void onKeyTyped(java.awt.event.KeyEvent k) {
    }

}
