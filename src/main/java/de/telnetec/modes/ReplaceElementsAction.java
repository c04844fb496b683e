/*
 * Command that puts a group of elements back into the construction. It releases the Free algorithm
 * of each free element, sorts and recalculates all algorithms, and adds each element again. It
 * then starts an animation, starts the animation timer if one exists and is idle, and refreshes.
 * Port updates are ended after the release and again after the re-adding, and execute always
 * returns true.
 */
package de.telnetec.modes;

import de.telnetec.geometry.Command;

import de.telnetec.algorithms.Free;
import de.telnetec.geometry.PGElement;

import java.util.ArrayList;
import java.util.Iterator;

class ReplaceElementsAction implements Command {
    final ArrayList elements;
    final MultiDragSubmode owner;

    ReplaceElementsAction(MultiDragSubmode multiDragSubmode, ArrayList elements) {
        super();
        this.owner = multiDragSubmode;
        this.elements = elements;
    }

    public boolean execute() {
        for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
            PGElement element = (PGElement) iterator.next();
            if (element.algorithm instanceof Free) {
                owner.dispatcher.elementManager.releaseFree((Free) element.algorithm);
            }
        }
        owner.dispatcher.ports.endUpdate();

        owner.dispatcher.elementManager.sortAlgorithms();
        owner.dispatcher.elementManager.recalculate();

        for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
            PGElement element = (PGElement) iterator.next();
            owner.dispatcher.elementManager.addElement(element);
        }
        owner.dispatcher.ports.endUpdate();

        owner.dispatcher.startAnimation(3);
        // The timer is started only when an animation exists and its timer is not already running.
        if (owner.dispatcher.animation != null && !owner.dispatcher.animation.timer.isRunning()) {
            owner.dispatcher.animation.startTimer();
        }
        owner.dispatcher.refreshDisplay();
        return true;
    }
}
