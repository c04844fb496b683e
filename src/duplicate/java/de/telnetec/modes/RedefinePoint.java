/*
 * Lets the user drag a point and drop it as a new point or onto an existing one, rebuilding every
 * construction step that depends on it. On press, the dependents are written to text, the point is
 * cut together with them unless Shift is held, and the text is loaded back so the point is fresh.
 * During the drag, the point follows the cursor and snaps to hit elements that do not depend on
 * it. On release, the dependents are written again, the point is replaced, and the text is loaded
 * with an id map that links old ids to the replacement. mousePressed sets mover, which both drag
 * and release need.
 */
package de.telnetec.modes;

import app.replay.ConstructionLoader;
import app.replay.Log;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Free;
import de.telnetec.geometry.ElementReference;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.PointFilter;
import de.telnetec.geometry.RedefineRecord;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ElementFilter;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.Selection;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Mode that replaces a dragged point by a new or an existing point and
 * rebuilds the elements depending on it.
 */
public class RedefinePoint extends Mode {
    private static final Log log =
            Log.forName("de.telnetec.modes.RedefinePoint");
    /**
     * Screen offset from the cursor to the point at press time; it is added to each later cursor
     * position so the point does not jump to the cursor.
     */
    int offsetX;
    int offsetY;
    final PointFilter hitTester =
            new PointFilter();
    private PointElement mover;
    private ElementFilter moveFilter;
    private ArrayList hitList = new ArrayList();
    private RedefineRecord undoRecord;
    private Vec tmpVec = new Vec(0.0, 0.0, 0.0);

    @Override
    public void mousePressed(MouseEvent e, Vec v, ViewPort dl) {
        BasePort ver = dl.findElement(hitTester, e.getX(), e.getY());
        if (ver != null) {
            mover = ((PointElement) ver.element);
            Point p = new Point();
            dl.toScreen(mover.position, p);
            // Example: a point drawn at (100, 50) and pressed at (103, 48) gives an offset of (-3,
            // 2), so dragging to (203, 148) places it at (200, 150).
            offsetX = p.x - e.getX();
            offsetY = p.y - e.getY();
            String moverID = mover.id;
            if (log.isDebugEnabled()) {
                log.debug("mover = " + moverID);
            }
            Vector algorithms = kernel.elementManager.getDependentAlgorithms(mover);

            if (log.isDebugEnabled()) {
                log.debug("==== dependent on mover  ");
                for (int i = 0; i < algorithms.size(); i++) {
                    Algorithm a = (Algorithm) algorithms.elementAt(i);
                    log.debug(a.toString());
                }
                log.debug("====");
            }
            // Every dependent id maps to itself so the loader keeps those ids; the mover's own id
            // is taken out.
            Hashtable hash = collectIds(algorithms);
            hash.remove(mover.id);
            logHash(hash);
            mover.assignGeometry(kernel.elementManager.currentGeometry());
            // The text is built before detach, while the mover still links to its dependents.
            String dependentAsString = buildDependentString(algorithms, new Vector());

            mover.detach();

            if (!e.isShiftDown()) {
                // The mover's own algorithm leaves the list before cutting, since the mover is
                // deleted separately just below.
                algorithms.remove(mover.algorithm);
                algorithms = kernel.cutElements(algorithms, hash);

                kernel.elementManager.setSelected(mover, false);
                kernel.deleteElement(mover);

                //re-add mover so we know what element to replace with new point
                algorithms.add(0, new ElementReference(moverID, mover));
                // The undo record receives the list with the mover reference at its front.
                undoRecord = new RedefineRecord(kernel, algorithms);
            }
            else {
                // With Shift held, nothing is cut or deleted and no undo record is kept, so the
                // release pushes null.
                undoRecord = null;
            }

            if (log.isDebugEnabled()) {
                log.debug("loading dependentAsString = " + dependentAsString);
            }

            try {
                ConstructionLoader.load(kernel, dependentAsString, false, hash);


            }
            catch (Exception ex) {
                log.error("could not load dependentAsString", ex);
                log.logError("dependentAsString = " + dependentAsString);
            }
            kernel.closeAllPorts();
            // Loading creates new objects, so the mover is looked up again by its id.
            mover = (PointElement) kernel.elementManager.getElement(moverID);

            // Hits during the drag leave out the mover's dependents.
            moveFilter = new ExcludeElementFilter(mover, kernel.elementManager);

            if (log.isDebugEnabled()) {
                log.debug("===========END OF PRESSED============");
            }
        }
        else {
            mover = null;
        }
    }

    public static void logHash(Hashtable hash) {
        if (log.isDebugEnabled()) {
            log.debug("==== hash:");
            for (Enumeration enumeration = hash.keys(); enumeration.hasMoreElements();) {
                Object o = enumeration.nextElement();
                log.debug("in hash: " + o + "->" + hash.get(o));
            }
            log.debug("====");
        }
    }

    @Override
    public void mouseDragged(MouseEvent e, Vec v, ViewPort dl) {
        if (mover != null) {
            hitList.clear();
            // Hits are tested at the offset-corrected position, not at the raw cursor.
            dl.collectHits(hitList, moveFilter, offsetX + e.getX(), offsetY + e.getY());
            kernel.elementManager.highlight(hitList);
            dl.toWorld(offsetX + e.getX(), offsetY + e.getY(), v);
            // computePosition writes the snapped position into tmpVec, and its negated result
            // becomes the hovered flag.
            mover.status.setHovered(!Selection.computePosition(hitList, v, tmpVec));
            // After the reload the mover's algorithm must be Free, or this cast throws.
            Free t = (Free) mover.algorithm;
            ((Free) mover.algorithm).setPosition(mover, tmpVec);
            kernel.setHandler(t);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e, Vec v, ViewPort dl) {
        if (mover != null) {
            // One more drag step fixes the final position and hit list before the drop is decided.
            mouseDragged(e, v, dl);
            kernel.elementManager.setHighlighted(hitList, false);
            Vector a = kernel.elementManager.getDependentAlgorithms(mover);

            if (log.isDebugEnabled()) {
                log.debug("==== dependent on mover  ");
                for (int i = 0; i < a.size(); i++) {
                    Algorithm algorithm = (Algorithm) a.elementAt(i);
                    log.debug(algorithm.toString());
                }
                log.debug("====");
            }
            Hashtable hash = collectIds(a);
            logHash(hash);

            // If an existing point is among the hits, it replaces the mover; otherwise a new point
            // is built from the hits at v, with the mover's id and status, and the mover is
            // written out with the dependents.
            PointElement oldPoint = Selection.existingPoint(hitList);
            PGElement newPG = null;
            Vector writtenElements = new Vector();
            if (oldPoint == null) {
                newPG = kernel.interactionHandler.createPoint(hitList, v, kernel.elementManager.currentGeometry());
                newPG.id = mover.id;
                if (log.isDebugEnabled()) {
                    log.debug("newPG = " + newPG);
                    log.debug("newPG.algorithm = " + newPG.algorithm);
                }
                newPG.status = mover.status;
                writtenElements.add(mover);
            }
            else {
                if (log.isDebugEnabled()) {
                    log.debug("existingPoint = " + oldPoint);
                    log.debug("existingPoint.algorithm = " + oldPoint.algorithm);
                }
                // The dependents then load with the existing point's id in place of the mover's.
                hash.put(mover.id, oldPoint.id);
            }
            String dependentAsString = buildDependentString(a, writtenElements);
            a.remove(mover.algorithm);
            logHash(hash);
            kernel.cutElements(a, hash);
            kernel.deleteElement(mover);

            logHash(hash);
            kernel.undoManager.dropPending();

            if (newPG != null) {
                String oldID = newPG.id;
                log.debug("Adding to dispatcher " + oldID);
                // If the inserted point still has an id, the map sends that id to the inserted
                // element's id; if it has none, the inserted element is registered under the old
                // id instead.
                PGElement newest = kernel.insertElement(newPG);
                // map the old id to the id of the inserted point
                if (newPG.id == null) {
                    kernel.elementManager.registerId(newest, oldID);
                    newPG.id = newest.id;
                }
                else {
                    log.debug("Adding to hash " + newPG.id + "->" + newest.id);
                    hash.put(newPG.id, newest.id);
                }
            }
            logHash(hash);
            if (log.isDebugEnabled()) {
                log.debug("loading dependentAsString = " + dependentAsString);
            }
            // Loading with the map relinks every dependent to the replacement point.
            ConstructionLoader.load(kernel, dependentAsString, false, hash);
            // undoRecord is the one built on press, or null if Shift was held then.
            kernel.undoManager.push(undoRecord);
            kernel.closeAllPorts();
        }
    }

    private String buildDependentString(Vector a, Vector writtenElements) {
        kernel.elementManager.clearWriteMarks();

        // The entry at index 0 is not prepared; every later entry is marked for writing.
        for (int i = 1; i < a.size(); i++) {
            Algorithm algorithm = (Algorithm) a.elementAt(i);
            algorithm.prepareWrite(true, kernel.elementManager);
        }
        StringWriter sw = new StringWriter();
        PrintWriter writer = new PrintWriter(sw);
        kernel.elementManager.write(writer, a, writtenElements);
        System.out.println("written elements writtenElements = " + writtenElements);
        // Animation data follows the elements and covers only writtenElements.
        kernel.animation.writeFor(writer, writtenElements);
        return sw.toString();
    }

    /**
     * Produces a Hashtable that maps the id of every output element
     * of the given algorithms to itself.
     */
    private Hashtable collectIds(Vector algorithms) {
        Hashtable hash = new Hashtable();
        for (int i = 0; i < algorithms.size(); i++) {
            Algorithm algorithm = (Algorithm) algorithms.elementAt(i);
            PGElement[] out = algorithm.getOutput();
            for (int j = 0; j < out.length; j++) {
                PGElement element = out[j];
                // A Hashtable cannot hold a null key, so outputs without an id are left out.
                if (element.id != null) {
                    hash.put(element.id, element.id);
                }
            }
        }
        return hash;
    }

}
