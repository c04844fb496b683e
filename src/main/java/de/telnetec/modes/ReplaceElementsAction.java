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

    /**
     * Every Free algorithm is released before the single sort and recalculate, and elements are
     * added back only after that. Non-free elements skip the release but are still added.
     */
    public boolean execute() {
        for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
            PGElement element = (PGElement) iterator.next();
            if (element.algorithm instanceof Free) {
                owner.mode.elementManager.releaseFree((Free) element.algorithm);
            }
        }
        owner.mode.ports.endUpdate();

        owner.mode.elementManager.sortAlgorithms();
        owner.mode.elementManager.recalculate();

        for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
            PGElement element = (PGElement) iterator.next();
            owner.mode.elementManager.addElement(element);
        }
        owner.mode.ports.endUpdate();

        owner.mode.startAnimation(3);
        // The timer is started only if an animation exists and it is not already running.
        if (owner.mode.animation != null && !owner.mode.animation.timer.isRunning()) {
            owner.mode.animation.startTimer();
        }
        owner.mode.refreshDisplay();
        return true;
    }
}
