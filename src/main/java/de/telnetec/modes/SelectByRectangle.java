/*
 * Rubber-band selection. A press attaches a region to the view and starts it at the pointer. Each
 * drag and the release update the region, then replace the element manager's selection with the
 * elements collected inside it. Clearing both the manager's selection and the reused list before
 * each collection keeps the selection equal to the current rectangle, rather than letting it grow.
 * The release also removes the region from the view.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.SelectionRegion;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

    class SelectByRectangle implements ModeInputHandler {
        SelectionRegion selection = new SelectionRegion();

        /**
         * Reused for every collection and cleared first, so it holds only the elements inside the
         * current region.
         */
        private ArrayList selected = new ArrayList();

        private Dispatcher scene;

        public SelectByRectangle(Dispatcher scene) {
            this.scene = scene;
        }

        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
        }

        public void mousePressed(Vec pos, ViewPort view, Point p) {
            view.attachSelection(selection);
            selection.start(pos, p);

            // The region is updated right after starting, so it is already valid before the first
            // drag.
            selection.update(pos, view, p);
        }

        public void mouseDragged(Vec pos, ViewPort view, Point p) {
            selection.update(pos, view, p);

            scene.elementManager.clearSelection();
            selected.clear();
            view.collectInRegion(selected, selection.getX(), selection.getY());

            scene.elementManager.setSelection(selected, true);

        }

        public void mouseReleased(Vec pos, ViewPort view, Point p) {
            selection.update(pos, view, p);

            scene.elementManager.clearSelection();
            selected.clear();

            view.collectInRegion(selected, selection.getX(), selection.getY());

            scene.elementManager.setSelection(selected, true);
            
            // The region is detached only after the final selection has been made, which ends the
            // rubber-band display.
            view.removeSelection(selection);
        }

    }
